/*
 * Gives each subclass a FavouriteViewModel scoped to the host activity, so every fragment attached
 * to the same activity gets the same view model instance. Subclasses can read it from
 * mFavouriteViewModel once onCreate has run.
 */
package com.dratavel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.dratavel.viewModel.FavouriteViewModel;

import java.util.Objects;

/**
 * Base class for fragments that share the host activity's FavouriteViewModel.
 */
public class BaseFragment extends Fragment
{



    public FavouriteViewModel mFavouriteViewModel;





    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Objects.requireNonNull turns a missing activity into an immediate NullPointerException
        // here rather than a later failure inside ViewModelProviders.
        mFavouriteViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(FavouriteViewModel.class);
/*
 * Gets the "Favourite View Model" instance scoped to the host activity
 * */

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Fragment's default returns null unless a layout id was passed to its constructor, so
        // subclasses supply their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }



















}
