/*
 * Shows a vertical list of shops fetched from the network inside ProductsActivity. onCreate
 * captures the host, and onCreateView inflates the list, builds the adapter and network service,
 * then starts the first load. The refresh menu action reloads the list. Each load sets the host's
 * menuState to 1, and the callback sets it back to 0 and invalidates the options menu on success,
 * error or failure. Tapping a shop's phone view places a call once CALL_PHONE is granted, and
 * tapping location only shows a toast. onDetach cancels the newest pending request.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import telrotia.eag.simba.Controller.CancellableCallback;
import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.adapter.FeedItemAnimator;
import telrotia.eag.simba.adapter.ShopsAdapter;
import telrotia.eag.simba.models.Shop;
import telrotia.eag.simba.models.Shops;
import telrotia.eag.simba.ui.activity.ProductsActivity;

public class ShopsFragment extends Fragment implements ShopsAdapter.ShopClickListener {

    /**
     * Host activity, set in onCreate; setupList, loadShops and the click handler all go through
     * it.
     */
    ProductsActivity productsActivity;

    private RecyclerView recyclerView;
    private ShopsAdapter adapter;
    private NetworkService networkService;
    TextView leagueName;

    CancellableCallback<Shops> shopsCallback;

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static ShopsFragment newInstance() {
        ShopsFragment fragment = new ShopsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a ProductsActivity; this must run before
        // onCreateView, which uses the host at once.
        productsActivity = (ProductsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        leagueName = (TextView) view.findViewById(R.id.leaguename);
        // setupList must run before loadShops, because it creates the adapter and the
        // networkService that loadShops uses.
        setupList();
        loadShops();
        setHasOptionsMenu(true);



        return view;
    }

    private void setupList() {
        // Asks the layout manager to lay out 300 extra pixels beyond the visible area, so rows are
        // prepared before they scroll into view.
        LinearLayoutManager ll = new LinearLayoutManager(productsActivity) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(ll);
        // The list starts empty and is filled only by updateShops when a response arrives.
        adapter = new ShopsAdapter(productsActivity, new ArrayList<Shop>(0));
        adapter.setShopClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new FeedItemAnimator());

        // The API client is built from the host's remoteConfig each time the view is created.
        networkService = NetworkServiceFactory.createApiService(productsActivity.remoteConfig);

        leagueName.setVisibility(View.VISIBLE);
        leagueName.setText(getString(R.string.simba_jersey));
    }


    public void loadShops() {
        productsActivity.menuState = 1;

        // The previous callback is handed to the new one's constructor; afterwards the field holds
        // only the newest callback, which onDetach cancels.
        shopsCallback = new CancellableCallback<Shops>(shopsCallback) {

            @Override
            public void onResponse(Call<Shops> call, Response<Shops> response) {
                if (response.isSuccessful()) {
                    // A successful response whose shop list is null gets the same "no items" toast
                    // as an HTTP error.
                    if (response.body().getShops() != null) {
                        adapter.updateShops(response.body().getShops());
                    } else {
                        CommonUtils.showLongToast(productsActivity, getString(R.string.noitems));
                    }
                } else {
                    CommonUtils.showLongToast(productsActivity, getString(R.string.noitems));
                }
                // The busy state is cleared after both branches, so the menu is rebuilt whatever
                // the response was.
                productsActivity.menuState = 0;
                productsActivity.invalidateOptionsMenu();

            }

            @Override
            public void onFailure(Call<Shops> call, Throwable t) {
                // Network or parsing failure: the error is logged, the busy state is cleared and
                // the user sees the "no items" toast.
                Log.e("onFailure", "error loading from API " + t.getMessage());
                productsActivity.menuState = 0;
                productsActivity.invalidateOptionsMenu();
                CommonUtils.showLongToast(productsActivity, getString(R.string.noitems));
            }
        };

        networkService.getShops().enqueue(shopsCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callbacks call getString and the host activity, so the pending request is cancelled
        // when the fragment leaves its activity.
        if (shopsCallback != null)
            shopsCallback.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The host is put in its busy state through its setter before the reload;
                // loadShops also sets menuState to 1 directly.
                productsActivity.setMenuState(1);
                loadShops();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onShopItemClick(Shop shop, View v) {
        switch (v.getId()) {
            case R.id.location:
                CommonUtils.showLongToast(productsActivity, getString(R.string.comming_soon));
                break;
            case R.id.phone:
                // Without the permission the host is asked to request it and no call is made, so
                // the user has to tap again after granting.
                int permissionCheck = ContextCompat.checkSelfPermission(productsActivity, android.Manifest.permission.CALL_PHONE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                    productsActivity.requestPermissionsFor(ProductsActivity.REQUEST_CALL_PHONE);
                else {
                    if (shop != null) {
                        String number = shop.getPhone();
                        Log.e("number", " " + number);
                        if (!TextUtils.isEmpty(number)) {
                            // The stored number gets a leading plus sign, so a shop phone of
                            // "12345" dials "tel:+12345".
                            number = "+" + number;
                            // ACTION_CALL starts the call directly instead of opening the dialer,
                            // which is why CALL_PHONE is checked first.
                            Intent i = new Intent(Intent.ACTION_CALL);
                            i.setData(Uri.parse("tel:" + number));
                            startActivity(i);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
