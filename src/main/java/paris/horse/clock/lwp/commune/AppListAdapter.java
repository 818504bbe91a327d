/*
 * Binds the promoted-app list to a RecyclerView grid. onCreateViewHolder inflates one tile layout
 * and AppHolder looks up its icon and name views once; onBindViewHolder fills them from the item
 * at that position, loads the icon address through Glide and sets a click listener that opens the
 * item's store page through AppActions.openStorePage. The list passed to the constructor is kept,
 * not copied.
 */
package paris.horse.clock.lwp.commune;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import paris.mist.clock.lwp.R;

/**
 * Grid of promoted apps: each tile shows the app's icon and name, and a tap opens its store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Activity activity;
    private final ArrayList<ServiceAdLoader.ServiceAdItem> items;

    public AppListAdapter(Activity activity, ArrayList<ServiceAdLoader.ServiceAdItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the tile itself; the parent is
        // passed only so the layout params are resolved.
        return new AppHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        final ServiceAdLoader.ServiceAdItem item = items.get(position);
        holder.name.setText(item.appName);
        // Glide ties the request to the activity's lifecycle and fetches off the main thread;
        // loading into a recycled ImageView replaces that view's earlier request.
        Glide.with(activity).load(item.iconUrl).into(holder.icon);
        // The listener is set at each bind because a recycled holder may now show a different
        // item; the final item captured here is the one on screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActions.openStorePage(activity, item.packageName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_app_icon);
            name = (TextView) itemView.findViewById(R.id.txt_app_name);
        }
    }
}
