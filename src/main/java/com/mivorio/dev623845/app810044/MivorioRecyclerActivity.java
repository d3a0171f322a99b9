/*
 * Shows the class names from getActivityClasses as a grid of tiles. setupContentView inflates the
 * layout and attaches a ColumnGridLayoutManager, which starts at two columns, plus an adapter over
 * the names. Each bound tile shows the package manager's label for the named activity in this
 * package, and a tap starts that activity through Navigator.
 */
package com.mivorio.dev623845.app810044;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen listing the sections of getActivityClasses() as a grid of tiles, each labelled with
 * its activity's label; a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /** Columns the grid is designed for; ColumnGridLayoutManager adapts it on large screens. */
    private static final int SPAN_COUNT = 2;

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_index_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The requested two columns are what ColumnGridLayoutManager starts from before it adapts
        // to the width.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new SectionAdapter(getActivityClasses()));
    }

    private ComponentName section(String className) {
        // Names are relative to the package: "Gallery155298" in package P becomes P.Gallery155298.
        // A nested class needs its binary name, as in Outer$Inner.
        return new ComponentName(getPackageName(), getPackageName() + "." + className);
    }

    private String sectionLabel(String className) {
        PackageManager pm = getPackageManager();
        try {
            // The label is looked up on every bind, not cached.
            return pm.getActivityInfo(section(className), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A class the package manager does not know shows its raw name as label instead of
            // failing the bind.
            return className;
        }
    }

    private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        SectionAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The tile layout's root must be a TextView, since onBindViewHolder casts itemView to
            // one.
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            // An empty anonymous subclass, needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String className = classNames[position];
            ((TextView) holder.itemView).setText(sectionLabel(className));
            // The listener is replaced on each bind, so a recycled tile opens its current section,
            // not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startActivity(MivorioRecyclerActivity.this,
                            new Intent().setComponent(section(className)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}
