/*
 * Builds the screen grid. onCreate runs the base setup and initActivity, finds the recycler in
 * dashboard_main, and gives it a two-column ColumnGridLayoutManager and an adapter over the screen
 * class names. Each holder, when bound, turns its name into a ComponentName in the app's package
 * and shows that component's manifest label. A tap starts the component through ActivityLauncher.
 */
package com.mivorio.dev623845.app670831;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid of the app's screens: one cell per getActivityClasses() entry, labelled with that
 * screen's manifest label; a tap starts the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity calls setupLayout, so it has to run before findViewById, or the recycler
        // does not exist yet.
        initActivity();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<ScreenHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public ScreenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The platform's one-line list item has a TextView at its root, which bind relies on
            // when it casts itemView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ScreenHolder(view);
        }

        @Override
        public void onBindViewHolder(ScreenHolder holder, int position) {
            // Names in the array are relative, so the package and a dot are put in front; the
            // entry Gallery103973 becomes the package name followed by ".Gallery103973".
            holder.bind(new ComponentName(getPackageName(),
                    getPackageName() + "." + classNames[position]));
        }
    }

    private final class ScreenHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replaced on every bind because holders are recycled, so a click always starts the screen
         * the holder shows now.
         */
        private ComponentName component;

        ScreenHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        void bind(ComponentName component) {
            this.component = component;
            PackageManager pm = getPackageManager();
            CharSequence label;
            try {
                label = pm.getActivityInfo(component, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // A name the manifest does not declare still gets a cell, labelled with its short
                // class name.
                label = component.getShortClassName();
            }
            ((TextView) itemView).setText(label);
        }

        @Override
        public void onClick(View view) {
            ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }
}
