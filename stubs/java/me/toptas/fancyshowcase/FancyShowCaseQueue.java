// Stand-in for the FancyShowCaseView library's FancyShowCaseQueue: shows its steps one after
// another, each once the one before it is dismissed.
package me.toptas.fancyshowcase;

import java.util.LinkedList;

public class FancyShowCaseQueue {

    private final LinkedList<FancyShowCaseView> queue = new LinkedList<>();

    public FancyShowCaseQueue add(FancyShowCaseView showCaseView) {
        queue.add(showCaseView);
        return this;
    }

    public void show() {
        FancyShowCaseView next = queue.poll();
        if (next == null) {
            return;
        }
        next.setOnDismissed(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        next.show();
    }
}
