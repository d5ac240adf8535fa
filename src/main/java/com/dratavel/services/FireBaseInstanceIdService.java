/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.dratavel.services;

public class FireBaseInstanceIdService {
}
