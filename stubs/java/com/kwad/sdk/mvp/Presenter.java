// Stand-in for the KS ad SDK's presenter tree: create() finds the views under a root, bind() hands the
// shared config to each presenter, destroy() detaches them.
package com.kwad.sdk.mvp;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Presenter {
    private final List<Presenter> children = new ArrayList<>();
    private View rootView;
    protected Object callerContext;

    public void addPresenter(Presenter presenter) {
        children.add(presenter);
    }

    public final void create(View root) {
        rootView = root;
        initViews();
        for (Presenter child : children) {
            child.create(root);
        }
    }

    public final void bind(Object context) {
        callerContext = context;
        onBind();
        for (Presenter child : children) {
            child.bind(context);
        }
    }

    public final void destroy() {
        for (Presenter child : children) {
            child.destroy();
        }
        onDetach();
    }

    public void initViews() {
    }

    public void onBind() {
    }

    public void onDetach() {
    }

    public Context getContext() {
        return rootView == null ? null : rootView.getContext();
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
