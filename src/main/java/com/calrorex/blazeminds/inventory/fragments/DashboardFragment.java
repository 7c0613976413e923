/*
 * Builds a dashboard screen of collapsible sections, each a tappable header whose label shows a
 * count and whose list toggles between shown and hidden. Truck arrivals come from PosDB, while the
 * import/local, internal transfer, unloading and local sales order lists are parsed from JSON
 * arrays stored under separate keys of the "loading_form_data" preferences. App settings read in
 * onCreateView decide which headers appear at all. When a name is saved in "MY_PREF", a Handler
 * runnable constructs SyncData every delay milliseconds, and onPause and onDestroy remove it from
 * the handler.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.blazeminds.inventory.LocalSalesOrderAdapter;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.TruckRecievedAdapter;
import com.calrorex.blazeminds.inventory.autocomplete_resources.import_export_dash_adapter;
import com.calrorex.blazeminds.inventory.autocomplete_resources.unloadingDashAdapter;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each section keeps an int toggle flag and a row count in fields; the counts are only read once,
 * when the header labels are set at the end of onCreateView.
 */
public class DashboardFragment extends Fragment {

    private RecyclerView recyclerView,local_sales_order_rv;
   public static final String TAG="DashboardFragment";
    private TruckRecievedAdapter mAdapter;
    private LocalSalesOrderAdapter mSalesAdapter;
    ArrayList<HashMap<String, String>> allTrucksRecieved;
    Handler handler=new Handler();
    Runnable runnable;
    ArrayList<HashMap<String, String>> arrivalTrucks;
    ArrayList<HashMap<String, String>> Hlist;
    String fName;
    TextView import_tv,local_sales_order_tv;
    ListView ExportLocalLV,InternalTransferLV,UnloadingLV;
    TextView arrival_tv,internal_transfer_tv,unloading_tv;
    /**
     * These counts default to 0 and stay 0 when a preference key is missing or its JSON cannot be
     * parsed, so a label can read "(0 Trucks)" even when the data exists but is malformed.
     */
    private int ExportListSize=0;
    private int InternalTransferSize=0;
    private int UnloadingSize=0;
    private int localSalesOrderSize =0;
    /**
     * Toggle flags: 0 means the next tap shows the section's list, 1 means the next tap hides it.
     */
    int arrivalExpanded=0;
    int importExpanded=0;
    int internalExpanded=0;
    int unloadingExpanded=0;
    int localSalesOrderExpanded=0;
    /**
     * Refresh interval from PosDB in minutes; delay holds the same interval in milliseconds, the
     * value passed to handler.postDelayed.
     */
    int dashboardRefreshTime;
    int delay;

    public static DashboardFragment newInstance() {

        return new DashboardFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);


        PosDB posDB=PosDB.getInstance(getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        local_sales_order_tv = view.findViewById(R.id.local_sales_order_tv);
        local_sales_order_rv = view.findViewById(R.id.local_sales_order_rv);
        ExportLocalLV = view.findViewById(R.id.ExportLocalLV);
        InternalTransferLV = view.findViewById(R.id.InternalTransferLV);
        UnloadingLV = view.findViewById(R.id.UnloadingLV);
        arrival_tv = view.findViewById(R.id.arrival_tv);
        import_tv = view.findViewById(R.id.import_tv);
        internal_transfer_tv = view.findViewById(R.id.internal_transfer_tv);
        unloading_tv = view.findViewById(R.id.unloading_tv);

        // Only a setting value of exactly 1 shows the arrival header; any other value hides both
        // the header and its RecyclerView.
        if(posDB.getAppSettingsValueByKey("en_confirm_unloading")==1){
            arrival_tv.setVisibility(View.VISIBLE);
        }
        else{
            arrival_tv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        // Both loading settings must equal 1; otherwise all three loading headers and their
        // ListViews are hidden together.
        if(posDB.getAppSettingsValueByKey("en_loading_qc")==1 &&
                posDB.getAppSettingsValueByKey("en_loading_field")==1){
            import_tv.setVisibility(View.VISIBLE);
            internal_transfer_tv.setVisibility(View.VISIBLE);
            unloading_tv.setVisibility(View.VISIBLE);
        }
        else{
            import_tv.setVisibility(View.GONE);
            internal_transfer_tv.setVisibility(View.GONE);
            unloading_tv.setVisibility(View.GONE);
            ExportLocalLV.setVisibility(View.GONE);
            InternalTransferLV.setVisibility(View.GONE);
            UnloadingLV.setVisibility(View.GONE);

        }


        // arrivalTrucks starts empty, so the arrival label reads 0 when PosDB returns no rows.
        arrivalTrucks = new ArrayList<HashMap<String, String>>();
        allTrucksRecieved = new ArrayList<HashMap<String, String>>();


        //getting dashboard refresh time (in minutes) from the database
        dashboardRefreshTime = Integer.parseInt(posDB.getMobDashboardRefreshTime());
        //converting minutes to milliseconds
        delay = (int) TimeUnit.MINUTES.toMillis(dashboardRefreshTime);

        //getting loading data from shared preferences

        try {

            // When a key is missing, the default "0" is not a JSON array, so JSONArray throws
            // JSONException and this section plus every later one in this try block get no adapter
            // and keep size 0.
            SharedPreferences exportPrefs =getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
            String exportJson=exportPrefs.getString("data_array", "0");
            JSONArray exportArray=new JSONArray(exportJson.toString());
            import_export_dash_adapter exportAdapter=new import_export_dash_adapter(getActivity(),exportArray);
            exportAdapter.notifyDataSetChanged();
            ExportLocalLV.setAdapter(exportAdapter);
            ExportListSize = exportArray.length();
            // Fixes the ListView height to the total of its rows, so every entry is laid out at
            // once instead of inside a scrolling list.
            ResizeList(ExportLocalLV);
            SharedPreferences transferPrefs =getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
            String transferJson=transferPrefs.getString("value_transfer", "0");
            JSONArray transferArray=new JSONArray(transferJson.toString());
            // Internal transfer and unloading share the same adapter class, each over its own
            // array.
            unloadingDashAdapter transferAdapter=new unloadingDashAdapter(getActivity(),transferArray);
            transferAdapter.notifyDataSetChanged();
            InternalTransferLV.setAdapter(transferAdapter);
            InternalTransferSize = transferArray.length();
            ResizeList(InternalTransferLV);
            SharedPreferences unloadingPrefs=getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
            String unloadingJson=unloadingPrefs.getString("value_unloading", "0");
            JSONArray unloadingArray=new JSONArray(unloadingJson.toString());
            unloadingDashAdapter unloadingAdapter=new unloadingDashAdapter(getActivity(),unloadingArray);
            unloadingAdapter.notifyDataSetChanged();
            UnloadingLV.setAdapter(unloadingAdapter);
            UnloadingSize = unloadingArray.length();
            ResizeList(UnloadingLV);
        } catch (JSONException e) {
        }

        //onclick listener for confirm truck arrival
        arrival_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // arrivalExpanded tracks the toggle, with 0 meaning collapsed. The first tap always
                // shows the list, whatever its starting visibility.
                if(arrivalExpanded==0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    arrivalExpanded=1;
                }else{
                    recyclerView.setVisibility(View.GONE);
                    arrivalExpanded=0;
                }
            }
        });

        //onclick listener for IMPORT EXPORT LOCAL FORM
        import_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(importExpanded==0) {
                    ExportLocalLV.setVisibility(View.VISIBLE);
                    importExpanded=1;
                }else{
                    ExportLocalLV.setVisibility(View.GONE);
                    importExpanded=0;
                }
            }
        });

        //onclick listener for INTERNAL TRANSFER Form
        internal_transfer_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(internalExpanded==0) {
                    InternalTransferLV.setVisibility(View.VISIBLE);
                    internalExpanded=1;
                }else{
                    InternalTransferLV.setVisibility(View.GONE);
                    internalExpanded=0;
                }
            }
        });

        //onclick listener for UNLOADING FORM
        unloading_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(unloadingExpanded==0) {
                    UnloadingLV.setVisibility(View.VISIBLE);
                    unloadingExpanded=1;
                }else{
                    UnloadingLV.setVisibility(View.GONE);
                    unloadingExpanded=0;
                }
            }
        });
        // Set onClick listener for local Sales order
        local_sales_order_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap always sets VISIBLE, whatever visibility the layout gave this
                // RecyclerView.
                if (localSalesOrderExpanded==0){
                    local_sales_order_rv.setVisibility(View.VISIBLE);
                    localSalesOrderExpanded=1;
                }else{
                    local_sales_order_rv.setVisibility(View.GONE);
                    localSalesOrderExpanded=0;
                }
            }
        });


        //GETTING ALL TRUCKS RECIEVED
        allTrucksRecieved = posDB.getAllTruckRecieved();

        // Sales orders are parsed in their own try block, so a bad sales_order value cannot skip
        // the loading lists above, and vice versa.
        try {

            SharedPreferences salesOrderPrefs = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
            String salesOrderJson = salesOrderPrefs.getString("sales_order", "0");
            JSONArray salesArr = new JSONArray(salesOrderJson);
            // An empty array leaves the RecyclerView with no adapter or layout manager; the count
            // stays 0.
            if (salesArr.length() > 0) {
                mSalesAdapter = new LocalSalesOrderAdapter(getActivity(),salesArr);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                local_sales_order_rv.setLayoutManager(mLayoutManager);
                local_sales_order_rv.setItemAnimator(new DefaultItemAnimator());
                local_sales_order_rv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
                local_sales_order_rv.setAdapter(mSalesAdapter);
                localSalesOrderSize = salesArr.length();
            }

        }catch (JSONException e)
        {
        }
        Log.d("DashboardDelay ",""+delay);

        // The adapter and layout manager are attached only when PosDB returned rows; with none,
        // the arrival RecyclerView stays empty.
        if(allTrucksRecieved.size()>0) {

            // Copies the rows into arrivalTrucks, whose size becomes the arrival count shown below.
            for(int i=0;i<allTrucksRecieved.size();i++){
                arrivalTrucks.add(allTrucksRecieved.get(i));
                Log.d("All List:",""+i+"\n"+allTrucksRecieved.get(i));
            }
            // The adapter receives the copied list, not the list returned by PosDB.
            mAdapter = new TruckRecievedAdapter(getActivity(), arrivalTrucks);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(mAdapter);

        }


        // An empty or missing "name" disables periodic sync entirely; runnable then stays null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        fName = sharedPreferences.getString("name", "");

        if (!fName.equals("")){
            // keep a reference before the first post so onPause/onDestroy can cancel it
            runnable = new Runnable() {
                @Override
                public void run() {

                    // Skips the sync when the fragment is no longer attached, but the rescheduling
                    // below still runs.
                    if(getActivity()!=null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick constructs a new SyncData on the UI thread; the instance
                            // is not kept.
                            new SyncData(getActivity());
                        }
                    });

                    runnable=this;
                    // Reposts itself with the same delay, so sync repeats every delay ms until
                    // removeCallbacks drops it; with a 5 minute setting that is every 300000 ms.
                    handler.postDelayed(runnable,delay);

                }
            };
            // The first sync happens one full delay after the view is created, not immediately.
            handler.postDelayed(runnable, delay);
        }

        // Labels are set last so they use the counts filled in above, for example "Arrival (3
        // Trucks)" when three rows were copied.
        arrival_tv.setText("Arrival ("+arrivalTrucks.size()+" Trucks)");
        import_tv.setText("Import/Local ("+ExportListSize+" Trucks)");
        internal_transfer_tv.setText("Internal Transfer ("+InternalTransferSize+" Trucks)");
        unloading_tv.setText("Unloading ("+UnloadingSize+" Trucks)");
        local_sales_order_tv.setText("Local Sales Order (" + localSalesOrderSize + " Trucks)");
        return view;
    }

    @Override
    public void onResume() {
        // Nothing is reposted here, so once onPause removes the runnable, syncing stays stopped
        // until onCreateView runs again.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops the self-rescheduling chain, since only a run can
        // post the next one.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the removal so no sync callback can fire after the fragment is destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * Sums the natural height of every row plus one divider between each adjacent pair, then
     * forces that as the ListView height. For 3 rows of 100 px and a 2 px divider the height
     * becomes 300 + 2 * 2 = 304. With no rows the Math.max term keeps the divider count at 0,
     * giving height 0; with no adapter the layout params are left unchanged.
     */
    void ResizeList(ListView lv)
    {
        ListAdapter adapter = lv.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as convertView makes the adapter build a fresh row view for
                // measuring, separate from the views the list will display.
                View listItem = adapter.getView(i, null, lv);
                // UNSPECIFIED lets each row report its full natural height without a parent limit.
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = totalHeight+ (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            lv.setLayoutParams(params);
            lv.requestLayout();

        }
    }


}
