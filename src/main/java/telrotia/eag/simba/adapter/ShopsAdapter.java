package telrotia.eag.simba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.Shop;

/**
 * Rows of shops: name, location and phone. Taps on the location and on the phone reach the
 * listener with the tapped view, whose id tells them apart.
 */
public class ShopsAdapter extends RecyclerView.Adapter<ShopsAdapter.ShopViewHolder> {
    private Context context;
    private List<Shop> shops;
    private ShopClickListener listener;

    public ShopsAdapter(Context context, List<Shop> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        Shop shop = shops.get(position);
        holder.name.setText(shop.getName());
        holder.location.setText(shop.getLocation());
        // Stored without "+", the way ShopsFragment dials it after prefixing one.
        holder.phone.setText(context.getString(R.string.shop_phone, shop.getPhone()));
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    public void setShopClickListener(ShopClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference and redraws every row. Shops are not stored.
     */
    public void updateShops(List<Shop> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    public interface ShopClickListener {
        void onShopItemClick(Shop shop, View v);
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, location, phone;

        public ShopViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            location = (TextView) itemView.findViewById(R.id.location);
            phone = (TextView) itemView.findViewById(R.id.phone);
            location.setOnClickListener(this);
            phone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onShopItemClick(shops.get(position), v);
            }
        }
    }
}
