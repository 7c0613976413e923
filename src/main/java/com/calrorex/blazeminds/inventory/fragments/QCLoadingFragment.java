/*
 * Runs a quality-check screen where the user picks a ticket, sees its details, takes photos and
 * submits a QC record. The ticket list is a JSON array stored under "qc_trucks" in the
 * "loading_form_data" preferences. It fills the spinner, and it is parsed again on each selection
 * to find the chosen entry's id and detail fields. Photo rows grow one at a time: a row's index is
 * its view id, its request code and its position in the row lists. On submit, the bitmaps are sent
 * as Base64 JPEG strings through the Retrofit qc_api call. When the server reports success, the
 * returned ticket list replaces the stored one and a fresh instance of the fragment replaces this
 * one.
 */
package com.calrorex.blazeminds.inventory.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calrorex.blazeminds.inventory.BuildConfig;
import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.resources.Loader;
import com.calrorex.blazeminds.inventory.resources.retrofit.RetrofitWebService;
import com.calrorex.blazeminds.inventory.webservice_url.Url_Links;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All views and listeners are wired in onCreateView. The fields below hold the state shared
 * between the spinner listener, the submit handler, addImageRow and onActivityResult.
 */
public class QCLoadingFragment extends Fragment {

    public static final String TAG = "QCLoadingFragment";
    /**
     * Pattern for getDateTime: four-digit year, two-digit month, day, 24-hour hour, minute and
     * second.
     */
    private static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    int PICK_IMAGE = 100;
    /**
     * Number of image rows built so far. Row i uses id i and index i in the view lists, and the
     * last row, at imageRowCount - 1, is the one still waiting for a photo.
     */
    int imageRowCount = 0;

    /**
     * Row-indexed views; entry i belongs to the row whose views have id i.
     */
    private final List<TextView> ImageNoList = new ArrayList<>();
    TextWatcher txtwatcher;
    private final List<Button> AddImageButtonList = new ArrayList<>();
    private final List<ImageView> ImageViewList = new ArrayList<>();
    /**
     * One captured bitmap per row that already has a photo, indexed like the view lists. After
     * each capture result from a row button, its size is one less than imageRowCount, because the
     * newest row has no photo yet.
     */
    private final List<Bitmap> ImageList = new ArrayList<>();

    private Spinner takenBySpinner;
    private Button submitButton;
    private EditText Remarks;
    private long selectedTakenById;

    private final List<EditText> editTextQuantityInKGsList = new ArrayList<>();
    LinearLayout main;
    Spinner Truck;
    Spinner Rejected;

    /**
     * Spinner labels. Index 0 is always the "Please Select Ticket" placeholder, and the later
     * entries follow the order of the stored qc_trucks array.
     */
    private ArrayList itemTruckRec = new ArrayList();
    private ArrayAdapter<String> ticketAdapter;

    /**
     * The "id" of the ticket matched by the spinner. "0" means no ticket is matched, and submit
     * refuses to send in that state.
     */
    private String SelectedTruckRecievedId = "0";

    /**
     * Detail values shown for the selected ticket; each one sits inside the matching ...ll layout
     * below, which is shown or hidden as a whole.
     */
    TextView ContainerNo, CommodityNo, Brand, ContainerLabel, Packing, PartyNameTxt, TranporterNameTxt, OrderQtyTxt,
            WarehouseTxt, GalaaTxt, DispatchQtyTxt, BalanceQtyTxt, PackingTxt, StuffingTxt;
    LinearLayout CommodityNoll, ContainerNoll, Brandll, PartyNamell, TranporterNamell, OrderQtyll, Warehousell,
            Galaall, DispatchQtyll, BalanceQtyll, PackingTxtll, StuffingTxtll;

    /**
     * Formats the current moment with DATEFORMAT in the device's default locale; a new formatter
     * is built on each call.
     */
    private static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT, Locale.getDefault());
        return dateFormat.format(new Date());
    }

    Loader loader;
    /**
     * Most recently parsed copy of the stored ticket list; the selection listener replaces it with
     * a fresh parse each time.
     */
    JSONArray jsonArray;

    /**
     * Used after a successful submit: the new instance runs onCreateView again, so it rereads the
     * ticket list that the response just saved.
     */
    public static QCLoadingFragment newInstance() {
        return new QCLoadingFragment();
    }


    /**
     * Inflates the layout, looks up the views, loads the ticket labels, attaches the listeners and
     * adds the first empty image row. The placeholder goes into itemTruckRec before the JSON
     * labels so that it stays at position 0.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loader = new Loader();
        View view = inflater.inflate(R.layout.fragment_loading_qc, container, false);


        main = view.findViewById(R.id.QCLoadingLinearLayout);
        // Vertical, so each row that addImageRow appends stacks below the previous one.
        main.setOrientation(LinearLayout.VERTICAL);
        Truck = view.findViewById(R.id.Truck);
        itemTruckRec = new ArrayList<>();
        itemTruckRec.add("Please Select Ticket");
        Rejected = view.findViewById(R.id.Rejected);

        TranporterNameTxt = view.findViewById(R.id.TranporterNameTxt);
        PackingTxt = view.findViewById(R.id.PackingTxt);
        PartyNameTxt = view.findViewById(R.id.PartyNameTxt);
        BalanceQtyTxt = view.findViewById(R.id.BalanceQtyTxt);
        DispatchQtyTxt = view.findViewById(R.id.DispatchQtyTxt);
        GalaaTxt = view.findViewById(R.id.GalaaTxt);
        WarehouseTxt = view.findViewById(R.id.WarehouseTxt);
        OrderQtyTxt = view.findViewById(R.id.OrderQtyTxt);

        TranporterNamell = view.findViewById(R.id.TranporterNamell);
        PartyNamell = view.findViewById(R.id.PartyNamell);
        BalanceQtyll = view.findViewById(R.id.BalanceQtyll);
        DispatchQtyll = view.findViewById(R.id.DispatchQtyll);
        Galaall = view.findViewById(R.id.Galaall);
        Warehousell = view.findViewById(R.id.Warehousell);
        OrderQtyll = view.findViewById(R.id.OrderQtyll);

        ContainerNo = view.findViewById(R.id.ContainerNo);
        CommodityNo = view.findViewById(R.id.CommodityNo);
        ContainerLabel = view.findViewById(R.id.ContainerLabel);
        Brand = view.findViewById(R.id.Brand);
        // Packing and PackingTxt both look up R.id.PackingTxt, so they refer to one view.
        Packing = view.findViewById(R.id.PackingTxt);

        PackingTxt = view.findViewById(R.id.PackingTxt);
        StuffingTxt = view.findViewById(R.id.StuffingTxt);

        CommodityNoll = view.findViewById(R.id.CommodityNoll);
        ContainerNoll = view.findViewById(R.id.ContainerNoll);
        Brandll = view.findViewById(R.id.Brandll);
        PackingTxtll = view.findViewById(R.id.Packingll);
        StuffingTxtll = view.findViewById(R.id.Stuffingll);

        // If nothing is stored, the default "[]" gives an empty array, and the spinner shows only
        // the placeholder. A malformed string, or an entry without "spinner_text", throws; the
        // exception is ignored, so only the labels added before the failure stay.
        try {
            jsonArray = new JSONArray(getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("qc_trucks", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                itemTruckRec.add(jsonObject.getString("spinner_text"));
            }
        } catch (JSONException e) {
        }
        // Each label is placed in the R.id.item view of the custom spinner row layout.
        ticketAdapter = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
        ticketAdapter.notifyDataSetChanged();
        Truck.setAdapter(ticketAdapter); // Set the custom adapter to the spinner

        ticketAdapter = new ArrayAdapter<>(getActivity(), R.layout.layout_custom_spinner, R.id.item, itemTruckRec);
        Remarks = view.findViewById(R.id.Remarks);
        submitButton = view.findViewById(R.id.btn_submit);

        // Finds the stored entry whose "spinner_text" equals the selected label and shows its
        // details. Because the list is parsed again here, it reflects whatever is saved in
        // preferences at that moment. If the array is empty, the loop does not run, and the id and
        // views stay as they were.
        Truck.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    jsonArray = new JSONArray(getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE).getString("qc_trucks", "[]"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Plain text comparison. If two entries share a label, the first one in
                        // the array wins, because of the return below.
                        if (Truck.getSelectedItem().toString().equals(jsonObject.getString("spinner_text"))) {
                            SelectedTruckRecievedId = jsonObject.getString("id");
                            // Type "1" shows only the container row and hides every other detail
                            // row; any other type does the opposite. An entry with no "type"
                            // throws here. The catch below swallows it, so the id is already set
                            // but the rows keep their previous visibility.
                            if (jsonArray.getJSONObject(i).getString("type").equals("1")) {
                                if (jsonArray.getJSONObject(i).has("container_no")) {
                                    if (jsonArray.getJSONObject(i).getString("container_no").equals("")) {
                                        ContainerNo.setText("-");
                                    } else
                                        ContainerNo.setText(jsonArray.getJSONObject(i).getString("container_no"));

                                }

                                CommodityNoll.setVisibility(View.GONE);
                                ContainerNoll.setVisibility(View.VISIBLE);
                                Brandll.setVisibility(View.GONE);

                                PackingTxtll.setVisibility(View.GONE);
                                StuffingTxtll.setVisibility(View.GONE);

                                ContainerNo.setVisibility(View.VISIBLE);
                                ContainerLabel.setVisibility(View.VISIBLE);

                                PartyNamell.setVisibility(View.GONE);
                                TranporterNamell.setVisibility(View.GONE);
                                OrderQtyll.setVisibility(View.GONE);
                                Warehousell.setVisibility(View.GONE);
                                Galaall.setVisibility(View.GONE);
                                DispatchQtyll.setVisibility(View.GONE);
                                BalanceQtyll.setVisibility(View.GONE);
                            } else {
                                ContainerNoll.setVisibility(View.GONE);
                                ContainerNo.setVisibility(View.GONE);
                                ContainerLabel.setVisibility(View.GONE);

                                CommodityNoll.setVisibility(View.VISIBLE);
                                Brandll.setVisibility(View.VISIBLE);
                                PackingTxtll.setVisibility(View.VISIBLE);
                                StuffingTxtll.setVisibility(View.VISIBLE);

                                PartyNamell.setVisibility(View.VISIBLE);
                                TranporterNamell.setVisibility(View.VISIBLE);
                                OrderQtyll.setVisibility(View.VISIBLE);
                                Warehousell.setVisibility(View.VISIBLE);
                                Galaall.setVisibility(View.VISIBLE);
                                DispatchQtyll.setVisibility(View.VISIBLE);
                                BalanceQtyll.setVisibility(View.VISIBLE);
                            }
                            // Every field below follows one rule: a missing key or an empty string
                            // shows "-". For example, {"stuffing":""} and an entry with no
                            // "stuffing" key both display "-".
                            if (jsonArray.getJSONObject(i).has("stuffing")) {
                                if (jsonArray.getJSONObject(i).getString("stuffing").equals("")) {
                                    StuffingTxt.setText("-");
                                } else
                                    StuffingTxt.setText(jsonArray.getJSONObject(i).getString("stuffing"));

                            } else {
                                StuffingTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("packing")) {
                                if (jsonArray.getJSONObject(i).getString("packing").equals("")) {
                                    PackingTxt.setText("-");
                                } else
                                    PackingTxt.setText(jsonArray.getJSONObject(i).getString("packing"));

                            } else {
                                PackingTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("brand_name")) {
                                if (jsonArray.getJSONObject(i).getString("brand_name").equals("")) {
                                    Brand.setText("-");
                                } else
                                    Brand.setText(jsonArray.getJSONObject(i).getString("brand_name"));

                            } else {
                                Brand.setText("-");
                            }

                            // Runs for every type, so the container number set in the type-"1"
                            // branch is written again here, and a missing key now gives "-".
                            if (jsonArray.getJSONObject(i).has("container_no")) {
                                if (jsonArray.getJSONObject(i).getString("container_no").equals("")) {
                                    ContainerNo.setText("-");
                                } else
                                    ContainerNo.setText(jsonArray.getJSONObject(i).getString("container_no"));

                            } else {
                                ContainerNo.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("commodity_name")) {
                                if (jsonArray.getJSONObject(i).getString("commodity_name").equals("")) {
                                    CommodityNo.setText("-");
                                } else
                                    CommodityNo.setText(jsonArray.getJSONObject(i).getString("commodity_name"));

                            } else {
                                CommodityNo.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("party_name")) {
                                if (jsonArray.getJSONObject(i).getString("party_name").equals("")) {
                                    PartyNameTxt.setText("-");
                                } else
                                    PartyNameTxt.setText(jsonArray.getJSONObject(i).getString("party_name"));

                            } else {
                                PartyNameTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("transporter")) {
                                // A JSON null comes back from getString as the text "null", so it
                                // is caught here and shown as "-".
                                if (jsonArray.getJSONObject(i).getString("transporter").equals("") || jsonArray.getJSONObject(i).getString("transporter").equals("null")) {
                                    TranporterNameTxt.setText("-");
                                } else
                                    TranporterNameTxt.setText(jsonArray.getJSONObject(i).getString("transporter"));

                            } else {
                                TranporterNameTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("order_qty")) {
                                if (jsonArray.getJSONObject(i).getString("order_qty").equals("")) {
                                    OrderQtyTxt.setText("-");
                                } else
                                    OrderQtyTxt.setText(jsonArray.getJSONObject(i).getString("order_qty"));

                            } else {
                                OrderQtyTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("warehouse")) {
                                if (jsonArray.getJSONObject(i).getString("warehouse").equals("")) {
                                    WarehouseTxt.setText("-");
                                } else
                                    WarehouseTxt.setText(jsonArray.getJSONObject(i).getString("warehouse"));

                            } else {
                                WarehouseTxt.setText("-");
                            }

                            if (jsonArray.getJSONObject(i).has("galaa")) {
                                if (jsonArray.getJSONObject(i).getString("galaa").equals("")) {
                                    GalaaTxt.setText("-");
                                } else
                                    GalaaTxt.setText(jsonArray.getJSONObject(i).getString("galaa"));

                            } else {
                                GalaaTxt.setText("-");
                            }

                            // The quantities fall back to "0" rather than "-". For dispatch_qty,
                            // the text "null" also counts as missing.
                            if (jsonArray.getJSONObject(i).has("dispatch_qty")) {
                                if (jsonArray.getJSONObject(i).getString("dispatch_qty").equals("") || jsonArray.getJSONObject(i).getString("dispatch_qty").equals("null")) {
                                    DispatchQtyTxt.setText("0");
                                } else
                                    DispatchQtyTxt.setText(jsonArray.getJSONObject(i).getString("dispatch_qty"));

                            } else {
                                DispatchQtyTxt.setText("0");
                            }

                            if (jsonArray.getJSONObject(i).has("balance_qty")) {
                                if (jsonArray.getJSONObject(i).getString("balance_qty").equals("")) {
                                    BalanceQtyTxt.setText("0");
                                } else
                                    BalanceQtyTxt.setText(jsonArray.getJSONObject(i).getString("balance_qty"));

                            } else {
                                BalanceQtyTxt.setText("0");
                            }
                            // Ends the search at the first match, so the reset branch cannot run
                            // for later entries and clear the id that was just set.
                            return;
                        } else {
                            // Runs for each entry that does not match. If a match comes later in
                            // the array, it overwrites this reset. If nothing matches, as with the
                            // placeholder, the loop ends with the id at "0" and every detail row
                            // hidden.
                            SelectedTruckRecievedId = "0";
                            ContainerNoll.setVisibility(View.GONE);
                            ContainerNo.setVisibility(View.GONE);
                            ContainerLabel.setVisibility(View.GONE);

                            CommodityNoll.setVisibility(View.GONE);
                            Brandll.setVisibility(View.GONE);

                            PackingTxtll.setVisibility(View.GONE);
                            StuffingTxtll.setVisibility(View.GONE);

                            PartyNamell.setVisibility(View.GONE);
                            TranporterNamell.setVisibility(View.GONE);
                            OrderQtyll.setVisibility(View.GONE);
                            Warehousell.setVisibility(View.GONE);
                            Galaall.setVisibility(View.GONE);
                            DispatchQtyll.setVisibility(View.GONE);
                            BalanceQtyll.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Sends the QC record only when a real ticket is both chosen in the spinner and matched to
        // a stored id.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Truck.getSelectedItem().toString().equals("Please Select Ticket") && !SelectedTruckRecievedId.equals("0")) {

                    // Encodes the bitmaps in row order. Each one is compressed as a JPEG at
                    // quality 100, turned into Base64 without line breaks and added as one string
                    // element. With no photos, the array is "[]".
                    JSONArray jsonArrayImages = new JSONArray();
                    for (int i = 0; i < ImageList.size(); i++) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        ImageList.get(i).compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] imageInByte = stream.toByteArray();
                        String encodedImage = Base64.encodeToString(imageInByte, Base64.NO_WRAP);
                        jsonArrayImages.put(encodedImage);
                    }
                    // A new RestAdapter pointed at BuildConfig.BASE_URL is built for each submit.
                    RestAdapter adapter = new RestAdapter.Builder()
                            .setEndpoint(BuildConfig.BASE_URL)
                            .build();
                    SharedPreferences share = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                    // The employee id comes from the "MY_PREF" preferences and defaults to "0"
                    // when nothing is stored.
                    String empId = share.getString("id", "0");
                    RetrofitWebService api = adapter.create(RetrofitWebService.class);
                    // The dialog stays up until success or failure hides it.
                    loader.showDialog(getActivity());

                    // Only spinner position 0 counts as not rejected. Any other position, for
                    // example 2, is sent as "1".
                    boolean rejected;
                    if (Rejected.getSelectedItemPosition() == 0)
                        rejected = false;
                    else
                        rejected = true;

                    // Arguments in order: employee id, ticket id, remarks text, JSON array of
                    // images, and the rejected flag as "1" or "0".
                    api.qc_api(empId, SelectedTruckRecievedId, Remarks.getText().toString(), jsonArrayImages.toString(), String.valueOf(rejected ? 1 : 0), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            // Nothing is left to update if the screen went while the request ran.
                            if (getActivity() == null) return;
                            PosDB db = PosDB.getInstance(getActivity());
                            loader.HideLoader();
                            BufferedReader reader = null;
                            String output = "";
                            try {
                                reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                // Only the first line of the body is parsed. If reading fails,
                                // output stays "", and new JSONObject("") then throws, so the
                                // catch below shows a second retry toast. An empty body gives no
                                // line at all, which is parsed as "" too.
                                output = reader.readLine();
                                reader.close();
                            } catch (IOException e) {
                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                            }
                            try {
                                // Null from readLine becomes "", which new JSONObject rejects, so
                                // the catch below shows the retry toast.
                                JSONObject operationObject = new JSONObject(output == null ? "" : output);
                                Log.d("Prof", "OUT");
                                // Reads the success value as text and compares it as a number. "0"
                                // asks the user to retry, "2" reports that the ticket is missing
                                // from the export loading form, and any other number, such as "1",
                                // counts as success.
                                if (operationObject.getString(Url_Links.KEY_SUCCESS) != null) {
                                    String res = operationObject.getString(Url_Links.KEY_SUCCESS);
                                    Log.d("Prof", "res Val " + res);
                                    if (Integer.parseInt(res) == 0) {
                                        Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                                    } else if (Integer.parseInt(res) == 2) {
                                        Toast.makeText(getActivity(), "Ticket not entered in EXPORT  LOADING form in.", Toast.LENGTH_SHORT).show();
                                    } else {

                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loading_form_data", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Replaces the stored list with the server's "qc_trucks"
                                        // array, so the new screen shows the list from the
                                        // response. If that key is missing, the throw skips this
                                        // write and the success toast, and the catch shows "Please
                                        // try again." instead.
                                        editor.putString("qc_trucks", operationObject.getJSONArray("qc_trucks").toString());
                                        editor.apply();

                                        Toast.makeText(getActivity(), "Data Inserted", Toast.LENGTH_SHORT).show();
                                        // Puts a new instance in R.id.frame.
                                        // commitAllowingStateLoss lets the swap go ahead even if
                                        // the activity has already saved its state, though the
                                        // change can then be lost when that state is restored.
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, newInstance(), TAG).commitAllowingStateLoss();
                                    }
                                }
                            } catch (JSONException e) {
                                // The loader was already hidden before parsing; this call runs on
                                // the parse-failure path as well.
                                loader.HideLoader();
                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // With no activity attached there is nothing to update, so the loader
                            // and the toast are skipped.
                            if (getActivity() == null) return;
                            loader.HideLoader();
                            Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
                        }

                    });
                } else if (Truck.getSelectedItem().toString().equals("Please Select Ticket") || SelectedTruckRecievedId.equals("0")) {
                    Toast.makeText(getActivity(), "Please Select Ticket ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addImageRow();

        return view;
    }

    /**
     * Appends one image row (label, capture button, preview) to main. The current value of imageRowCount is
     * this row's index, and it is used as the id of all three views and as the request code.
     */
    private void addImageRow() {

        LinearLayout linearLayout = new LinearLayout(getActivity());
        // With weightSum 1, the label and the button each take 0.2 of the spare width and the
        // preview takes 0.6.
        linearLayout.setWeightSum(1);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        main.addView(linearLayout);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        // Margins are raw pixel values, so their size on screen depends on the device density.
        labelParams.setMarginStart(50);
        labelParams.gravity = Gravity.CENTER;

        TextView imageLabel = new TextView(getActivity());
        // The label, button and preview all get the same id. The button's id is what the click
        // handler later passes on as the request code.
        imageLabel.setId(imageRowCount);
        imageLabel.setLayoutParams(labelParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        buttonParams.setMargins(14, 14, 14, 14);
        buttonParams.gravity = Gravity.CENTER;

        Button button = new Button(getActivity());
        button.setId(imageRowCount);
        button.setLayoutParams(buttonParams);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
        imageParams.setMargins(14, 14, 14, 14);

        ImageView imageView = new ImageView(getActivity());
        imageView.setId(imageRowCount);
        imageView.setLayoutParams(imageParams);

        // The row index doubles as the request code, so the result can be matched to its row
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // This click only asks for the permission, using the row index as the request
                    // code. The camera opens only on a later click made after the permission is
                    // granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, v.getId());
                } else {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output location, ACTION_IMAGE_CAPTURE returns a small bitmap in
                    // the "data" extra, and onActivityResult reads it from there. The request code
                    // is the row index.
                    startActivityForResult(Intent.createChooser(takePicture, "Capture Picture"), v.getId());
                }
            }
        });

        linearLayout.addView(imageLabel);
        linearLayout.addView(button);
        linearLayout.addView(imageView);

        // Labels count from 1, so row 0 shows "IMAGE 1".
        imageLabel.setText("IMAGE " + (imageRowCount + 1));
        button.setText("Capture");

        ImageNoList.add(imageLabel);
        AddImageButtonList.add(button);
        ImageViewList.add(imageView);

        // Incremented last, so imageRowCount counts the rows created, and the next row takes the following
        // index.
        imageRowCount++;
    }

    /**
     * Asks PosDB for entries matching the typed text and returns their objectName values in the
     * order the query gives them; no matches gives an empty array.
     */
    public String[] getTruckRecNameFromDb(CharSequence Entered) {
        PosDB db = PosDB.getInstance((getActivity()));
        List<MyObject> objects = db.GetTruckRecievedAutoCompleteData4InnerSample(Entered);
        String[] items = new String[objects.size()];
        int i = 0;
        for (MyObject mobject : objects) {
            items[i] = mobject.objectName;
            i++;
        }
        return items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, for example after the camera is cancelled without any data, is ignored
        // with no toast. A result that is not OK but comes with an Intent shows the toast below.
        if (data != null) {
            if (resultCode == RESULT_OK) {

                // The thumbnail the camera placed in the "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // requestCode is used directly as a list index, so it must be a row index handed
                // out by addImageRow; any other request code would fall outside these lists.
                AddImageButtonList.get(requestCode).setText("Recapture");
                // The new colours and the "Recapture" text mark this row as having a photo.
                AddImageButtonList.get(requestCode).setBackgroundColor(getResources().getColor(R.color.PrimaryDarkColor));
                AddImageButtonList.get(requestCode).setTextColor(getResources().getColor(R.color.white));

                ImageViewList.get(requestCode).setImageBitmap(photo);

                // A capture in the last row adds a new image and a fresh row; earlier rows are replaced
                if (requestCode == (imageRowCount - 1)) {
                    // ImageList's size equals requestCode here, so add places the photo at index
                    // requestCode. For example, with rows 0 and 1 and a photo already in row 0, a
                    // capture in row 1 adds it at index 1 and creates row 2.
                    ImageList.add(photo);
                    addImageRow();
                } else {
                    // Replaces the photo for an earlier row. For example, with three rows, a new
                    // capture for row 0 overwrites ImageList entry 0 and adds no row.
                    ImageList.set(requestCode, photo);
                }

            } else {
                Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        }
    }
}
