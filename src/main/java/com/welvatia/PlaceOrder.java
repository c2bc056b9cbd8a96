/*
 * Runs the checkout screen before payment. It shows three things: the user's saved delivery
 * addresses, fetched from the server; the cart lines, read from the local database; and price
 * totals passed in through the launching intent. The user picks or adds an address, may apply or
 * remove a coupon, and then opens Payment with the chosen address id and coupon code. Three local
 * AsyncTask classes send form fields by POST and parse the JSON reply in onPostExecute on the UI
 * thread. dataList, sAddID and sCoupon are shared between the list, the dialogs and these tasks.
 * onCreate must run first, because it binds the views and reads the extras the other handlers use.
 */
package com.welvatia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatia.adapter.PlaceOrderAddressAdp;
import com.welvatia.adapter.PlaceOrderProductAdp;
import com.welvatia.app.SessionManager;
import com.welvatia.getterSetter.Data;
import com.welvatia.listeners.ProductItemClickListener;
import com.welvatia.manager.StaticMethod;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public onClickX methods take a single View argument, which is the signature Android needs
 * for handlers named in a layout's onClick attribute; no shown code calls them directly.
 */
public class PlaceOrder extends AppCompatActivity {

    /**
     * Read in onCreate for the user id and by the login checks. The bottom-navigation branches
     * create a fresh instance before they check login.
     */
    SessionManager session;

    DatabaseHelper databaseHelper;
    /**
     * tvNoResult is looked up again when the address fetch finishes, and hidden when an address is
     * added.
     */
    TextView tvTotal, tvDeliveryCharge, tvDiscount, tvFinalTotal, tvNoResult;

    EditText etCoupon;
    ImageView ivApply, ivUnApply;

    /**
     * sCoupon is "" until the server accepts a coupon and its OK button is tapped; it is the code
     * Payment receives. sDiscount starts at "0" and is shown as the discount. sTotal, sGrandTotal,
     * sServiceCharge and sTooltip come from the intent extras in onCreate.
     */
    String sCoupon = "", sTotal, sTooltip, sGrandTotal, sDiscount = "0", sServiceCharge, sFinalAmount, sID;

    /**
     * Replaced by a new adapter over dataList each time addresses are parsed or added, so do not
     * keep a reference to an old instance.
     */
    RecyclerView.Adapter mAdapter;
    /**
     * Backs the address list. The fetch appends server rows to it and the add flow appends the new
     * row; neither clears it first.
     */
    private ArrayList<Data> dataList = new ArrayList<>();
    RecyclerView recycleView;
    LinearLayoutManager linearLayoutManager;
    ProductItemClickListener productItemClickListener;
    /**
     * The address row last tapped; only its id, copied into sAddID, is used later.
     */
    Data selectedAddress = new Data();

    RecyclerView.Adapter productAdapter;
    /**
     * Replaced in onCreate by the database's revised cart and only displayed here; nothing on this
     * screen edits it.
     */
    private ArrayList<Data> ordersList = new ArrayList<>();
    RecyclerView productRecycleView;
    LinearLayoutManager productLinearLayoutManager;


    /**
     * Kept as a field so the add-address task can dismiss the form once the server accepts the
     * address.
     */
    Dialog alertDialog;
    /**
     * sAddID is "" until an address is tapped or created, and onClickPlaceOrder refuses to go on
     * while it is empty. The other strings are copied from the form when Add is tapped and used
     * again to build the new list row.
     */
    String sAddID = "", sName, sMobile, sAddress, sLandmark = "", sPin;
    TextInputEditText etName, etMobile, etAddress, etLandmark, etPinCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        session = new SessionManager(getApplicationContext());

        etCoupon = findViewById(R.id.et_coupon);
        ivApply = findViewById(R.id.iv_apply);
        ivUnApply = findViewById(R.id.iv_un_apply);

        tvTotal = findViewById(R.id.total);
        tvDeliveryCharge = findViewById(R.id.delivery_charge);
        tvDiscount = findViewById(R.id.coupon_discount);
        tvFinalTotal = findViewById(R.id.final_total);
        tvNoResult = findViewById(R.id.no_result);


        // The address adapter calls this with the tapped row's position. Only sAddID matters for
        // checkout, so tapping another row simply replaces the selection.
        productItemClickListener = new ProductItemClickListener()
        {
            @Override
            public void onClick(View view, int position)
            {
                mAdapter.getItemId(position);

                selectedAddress = dataList.get(position);
                sAddID = selectedAddress.getAddID();
            }
        };


        // Pressing the keyboard's Go action on the coupon field applies the coupon the same way as
        // the apply icon does.
        etCoupon.setFocusable(true);
        etCoupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    sCoupon = etCoupon.getText().toString().trim();

                    applyCoupon(sCoupon, sTotal, sID);
                }

                // Returning false leaves the event unconsumed, so the system's default handling
                // for the action still runs.
                return false;
            }
        });

        // The adapter is created over the still-empty dataList, so the list is attached before the
        // asynchronous fetch fills it.
        mAdapter = new PlaceOrderAddressAdp(PlaceOrder.this, dataList, productItemClickListener);

        recycleView = findViewById(R.id.address_recycler_view);
        linearLayoutManager = new LinearLayoutManager(PlaceOrder.this);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(mAdapter);

        // The user id must be read before getAddress, which posts it. The fetch runs in the
        // background, so the rest of onCreate carries on at once.
        sID = session.sessionUserId();

        getAddress(sID);

        databaseHelper = new DatabaseHelper(this);

        // The cart comes from the local database, not the server.
        ordersList = databaseHelper.getRevisedCart();

        productRecycleView = findViewById(R.id.recycler_view);
        productLinearLayoutManager = new LinearLayoutManager(PlaceOrder.this);
        productRecycleView.setLayoutManager(productLinearLayoutManager);
        productAdapter = new PlaceOrderProductAdp(PlaceOrder.this, ordersList);
        productRecycleView.setAdapter(productAdapter);

        // All totals arrive as strings from the previous screen and are shown without number
        // formatting. For example, an sTotal of "1200" displays as "₹1200".
        Bundle bundle = getIntent().getExtras();
        sTotal = bundle.getString("sTotal");
        sGrandTotal = bundle.getString("sGrandTotal");
        sServiceCharge = bundle.getString("sServiceCharge");
        sTooltip = bundle.getString("sTooltip");

        tvTotal.setText("₹" + sTotal);
        tvDeliveryCharge.setText("₹" + sServiceCharge);
        // No coupon is applied yet, so this shows the initial "0".
        tvDiscount.setText("₹" + sDiscount);
        tvFinalTotal.setText("₹" + sGrandTotal);


        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        // Home and New Arrival open without a login check. Orders and Profile check login and send
        // a logged-out user to Login. Returning true marks the item as handled; any other item
        // returns false.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.bn_home:

                        StaticMethod.onClickHome(PlaceOrder.this);

                        return true;
                    case R.id.bn_arrival:

                        StaticMethod.onClickNewArrival(PlaceOrder.this);

                        return true;
                    case R.id.bn_orders:

                        session = new SessionManager(getApplicationContext());

                        if (session.isLoggedIn())
                        {
                            StaticMethod.onClickOrders(PlaceOrder.this);

                            return true;
                        }
                        else
                        {
                            startActivity(new Intent(getApplicationContext(), Login.class));

                            return true;
                        }

                    case R.id.bn_profile:

                        session = new SessionManager(getApplicationContext());

                        if (session.isLoggedIn())
                        {
                            StaticMethod.onClickMyProfile(PlaceOrder.this);

                            return true;
                        }
                        else
                        {
                            startActivity(new Intent(getApplicationContext(), Login.class));

                            return true;
                        }
                }
                return false;
            }
        });
    }


    /**
     * Sends the trimmed code together with the intent's sTotal and the user id. The screen only
     * changes once the server replies.
     */
    public void onClickApplyCoupon(View view) {
        sCoupon = etCoupon.getText().toString().trim();

        applyCoupon(sCoupon, sTotal, sID);
    }


    /**
     * Returns the screen to its pre-coupon state: the field is editable and cleared, no coupon is
     * handed to Payment, the apply icon is back, and the totals and discount show the intent
     * values and "0" again.
     */
    public void onClickUnApplyCoupon(View view) {
        etCoupon.setEnabled(true);
        etCoupon.setText("");
        sCoupon = "";
        etCoupon.setTextColor(getResources().getColor(R.color.colorPrimary));
        ivApply.setVisibility(View.VISIBLE);
        ivUnApply.setVisibility(View.GONE);

        // These fields were never overwritten by a coupon, which changed only the labels, so the
        // values from the intent come back unchanged.
        tvTotal.setText("₹" + sTotal);
        tvDeliveryCharge.setText("₹" + sServiceCharge);
        sDiscount = "0";
        tvDiscount.setText("₹" + sDiscount);
        tvFinalTotal.setText("₹" + sGrandTotal);
    }


    /**
     * Builds a new dialog on every tap, so the form always starts empty, and stores it in
     * alertDialog for the add task to dismiss.
     */
    public void onClickAddNewAddress(View view) {
        alertDialog = new Dialog(this);

        alertDialog.setContentView(R.layout.update_address_dialog);

        etName = alertDialog.findViewById(R.id.et_name);
        etMobile = alertDialog.findViewById(R.id.et_mobile);
        etAddress = alertDialog.findViewById(R.id.et_address);
        etLandmark = alertDialog.findViewById(R.id.et_landmark);
        etPinCode = alertDialog.findViewById(R.id.et_pin_code);

        TextView addButton = alertDialog.findViewById(R.id.bt_add);
        TextView cancelButton = alertDialog.findViewById(R.id.bt_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read without trimming. The values are stored in fields so that the success
                // handler can rebuild the list row from them after the server replies.
                sName = etName.getText().toString();
                sMobile = etMobile.getText().toString();
                sAddress = etAddress.getText().toString();
                sLandmark = etLandmark.getText().toString();
                sPin = etPinCode.getText().toString();


                // Landmark is optional. The other four fields must be non-empty, so a field of
                // spaces still counts as filled.
                if (!sName.equals("") && !sMobile.equals("") && !sAddress.equals("") && !sPin.equals(""))
                {
                    // Only the length is checked, and it must be exactly 10 characters. For
                    // example, "98765" shows "Please enter a valid number" and nothing is sent.
                    if (sMobile.length() == 10)
                    {
                        addNewAddress(sID, sName, sMobile, sAddress, sLandmark, sPin);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Please enter a valid number", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "All Fields Required", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Called after setContentView so that the dialog window spans the screen width and wraps
        // its height.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
    }


    public void onClickPlaceOrder(View view) {
        // An address id comes either from tapping a row or from a successful add.
        if (sAddID.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Please Select Address", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), Payment.class);
            intent.putExtra("sID", sID);
            intent.putExtra("sAddID", sAddID);
            intent.putExtra("sServiceCharge", sServiceCharge);
            intent.putExtra("sCoupon", sCoupon);
            intent.putExtra("sTotal", sTotal);
            // sFinalAmount carries sGrandTotal as it arrived in the intent. A coupon changes only
            // the labels, and Payment receives the coupon code separately in sCoupon.
            intent.putExtra("sFinalAmount", sGrandTotal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * The cart needs a session; a logged-out user is sent to Login instead.
     */
    public void onClickCart(View view) {

        if (session.isLoggedIn())
        {
            Intent intent = new Intent(getApplicationContext(), Cart.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }


    /**
     * Opens the navigation drawer from its start edge; onClickNavLogo and onPause close it again.
     */
    public void onClickMenu(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }


    /**
     * Closes the drawer only when it is open, so tapping the logo otherwise does nothing.
     */
    public void onClickNavLogo(View view) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }


    /**
     * The drawer links below open their screens with FLAG_ACTIVITY_NEW_TASK and leave this
     * activity in place.
     */
    public void onClickHome(View view) {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void onClickAboutUs(View view) {
        Intent intent = new Intent(getApplicationContext(), AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void onClickMyProfile(View view) {
        Intent intent = new Intent(getApplicationContext(), Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * The address book needs a session, like the cart link.
     */
    public void onClickMyAddress(View view) {
        if (session.isLoggedIn())
        {
            Intent intent = new Intent(getApplicationContext(), Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else
        {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }


    public void onClickTrackOrders(View view) {
        Intent intent = new Intent(getApplicationContext(), TrackOrders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void onClickEnquiry(View view) {
        Intent intent = new Intent(getApplicationContext(), Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void onClickFeedback(View view) {
        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * The market scheme with this app's package name opens its store page. When no installed app
     * can handle that scheme, the exception is caught and a toast is shown instead of crashing.
     */
    public void onClickRate(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(getApplicationContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends the app_link string resource as plain text through the system chooser titled "Share
     * App".
     */
    public void onClickShare(View view) {
        String shareMessage = getResources().getString(R.string.app_link);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }


    /**
     * Nothing changes until Yes is tapped; Cancel only closes the dialog.
     */
    public void onClickLogout(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Log out");
        alertDialogBuilder
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The login flag is cleared before Login opens. finishAffinity then
                        // finishes this activity and those below it in the task, so Back cannot
                        // return to checkout.
                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Login.class);

                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        //Showing Alert Message
        alertDialogBuilder.create().show();
    }


    /**
     * Closes an open drawer when the screen is left, so it is shut when the user comes back.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }
    }


    /**
     * Posts the user id to the address endpoint and fills the address list from the "result" array
     * in the reply. getAddress, addNewAddress and applyCoupon all share this background read,
     * null-on-failure return and onPostExecute pattern.
     */
    public void getAddress(String sID) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the request starts; every path through
                // onPostExecute dismisses it unless the activity is gone.
                loadingDialog = ProgressDialog.show(PlaceOrder.this,
                        "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The one argument passed to execute.
                String sID = params[0];

                //Setting up POST variables
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("user_id", sID));

                String response = null;
                InputStream is = null;

                try
                {
                    // A new client is built for each request; the URL is the base address joined
                    // with the endpoint path.
                    HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httpPost = new HttpPost(UrlJsonFile.URL_Main + UrlJsonFile.URL_Get_Address);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                catch (UnsupportedEncodingException ex)
                {
                    // Any failure here leaves the stream null. The read below then throws, the
                    // exception is caught, and the task returns null.
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                }

                try
                {
                    // When is is null, building the reader throws NullPointerException, which is
                    // caught, so a failed request ends as a null response. That null is what
                    // triggers the "Internet connection is not proper" toast.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        // A newline follows each line, so the text always ends with one; JSON
                        // parsing ignores the trailing whitespace.
                        stringBuilder.append(line + "\n");
                    }
                    is.close();

                    response = stringBuilder.toString();
                    return response;
                }
                catch (Exception ex)
                {
                }
                finally
                {
                    try
                    {
                        // Also closes the stream when reading threw before the close above.
                        if (is != null)
                            is.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
                // Reached only when reading failed, so the value is still null.
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // A screen destroyed meanwhile (rotated, say) has lost its dialog and views, so
                // the answer is dropped.
                if (isDestroyed()) return;
                // The loading dialog is dismissed before any parsing, so it closes on every parsing
                // path, including JSON errors.
                loadingDialog.dismiss();
                try
                {
                    if (response != null)
                    {
                        //Parsing JSON result
                        JSONObject jsonRootObject = new JSONObject(response);
                        // A reply without a "result" array throws JSONException, which is logged,
                        // leaving the list unchanged.
                        JSONArray jsonArray = jsonRootObject.getJSONArray("result");

                        tvNoResult = findViewById(R.id.no_result);

                        TextView addSelect = findViewById(R.id.add_select);

                        // An empty array shows the no-result text and hides the add_select label.
                        // A non-empty array does the reverse and adds the rows.
                        if (jsonArray.length() == 0)
                        {
                            addSelect.setVisibility(View.GONE);
                            tvNoResult.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            addSelect.setVisibility(View.VISIBLE);
                            tvNoResult.setVisibility(View.GONE);
                            parseResult(jsonArray);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Internet connection is not proper", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        //This statement will execute the AsyncTask
        new GetDataJSON().execute(sID);
    }


    /**
     * Turns each JSON object into a Data row appended to dataList. All six keys are required: a
     * missing key throws at that row, so earlier rows stay in dataList but the adapter is not
     * refreshed.
     */
    private void parseResult(JSONArray jsonResult) {
        try {
            for (int k = 0; k < jsonResult.length(); k++)
            {
                JSONObject jsonObject = jsonResult.getJSONObject(k);

                Data data = new Data();

                data.setAddID(jsonObject.getString("address_id"));
                data.setAddUserName(jsonObject.getString("username"));
                data.setAddUserMobile(jsonObject.getString("contact"));
                data.setAddUserAddress(jsonObject.getString("address"));
                data.setAddUserLandmark(jsonObject.getString("landmark"));
                data.setAddUserPinCode(jsonObject.getString("pincode"));

                dataList.add(data);
            }

            // A new adapter over the same list is attached, notified and scrolled toward the end.
            mAdapter = new PlaceOrderAddressAdp(PlaceOrder.this, dataList, productItemClickListener);

            recycleView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            recycleView.smoothScrollToPosition(recycleView.getAdapter().getItemCount());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Posts the form values to the add-address endpoint. On success it selects the new address and
     * appends it to the list when the confirmation's OK is tapped.
     */
    public void addNewAddress(String sID, String sName, String sMobile, String sAddress, String sLandmark, String sPin) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(PlaceOrder.this,
                        "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The order must match the arguments passed to execute at the end of
                // addNewAddress.
                String sID = params[0];
                String sName = params[1];
                String sMobile = params[2];
                String sAddress = params[3];
                String sLandmark = params[4];
                String sPin = params[5];

                //Setting up POST variables
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("user_id", sID));
                nameValuePairs.add(new BasicNameValuePair("user_name", sName));
                nameValuePairs.add(new BasicNameValuePair("user_contact", sMobile));
                nameValuePairs.add(new BasicNameValuePair("user_add", sAddress));
                nameValuePairs.add(new BasicNameValuePair("landmark", sLandmark));
                nameValuePairs.add(new BasicNameValuePair("pin_code", sPin));

                String response = null;
                InputStream is = null;

                try
                {
                    HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httpPost = new HttpPost(UrlJsonFile.URL_Main + UrlJsonFile.URL_Add_Address);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                catch (UnsupportedEncodingException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                }

                try
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        stringBuilder.append(line + "\n");
                    }
                    is.close();

                    response = stringBuilder.toString();
                    return response;
                }
                catch (Exception ex)
                {
                }
                finally
                {
                    try
                    {
                        if (is != null)
                            is.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // A screen destroyed meanwhile (rotated, say) has lost its dialog and views, so
                // the answer is dropped.
                if (isDestroyed()) return;
                loadingDialog.dismiss();
                try
                {
                    if (response != null)
                    {
                        //Parsing JSON result
                        JSONObject jsonRootObject = new JSONObject(response);
                        // Both "error" and "message" are required; if either is missing,
                        // JSONException is logged and the form stays open.
                        boolean isError = jsonRootObject.getBoolean("error");
                        String message = jsonRootObject.getString("message");

                        if (isError) {
                            // On a server error the form dialog stays open, so the user can
                            // correct the fields and tap Add again.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The new address becomes the selection straight away, before OK is
                            // tapped, so Place Order works even if the user never taps the new
                            // row.
                            sAddID = jsonRootObject.getString("add_id");

                            // Only the form closes here; the new row is added after the
                            // confirmation's OK.
                            alertDialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                            builder.setMessage(message);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    recycleView.setVisibility(View.VISIBLE);
                                    tvNoResult.setVisibility(View.GONE);

                                    Data data = new Data();

                                    data.setAddID(sAddID);
                                    // Qualified with PlaceOrder.this because addNewAddress's
                                    // parameters of the same names are in scope here. The row is
                                    // built from the fields set when Add was tapped.
                                    data.setAddUserName(PlaceOrder.this.sName);
                                    data.setAddUserMobile(PlaceOrder.this.sMobile);
                                    data.setAddUserAddress(PlaceOrder.this.sAddress);
                                    data.setAddUserLandmark(PlaceOrder.this.sLandmark);
                                    data.setAddUserPinCode(PlaceOrder.this.sPin);

                                    dataList.add(data);

                                    // Same refresh as after a fetch: a new adapter over the
                                    // extended dataList, notified and scrolled toward the end.
                                    mAdapter = new PlaceOrderAddressAdp(PlaceOrder.this, dataList, productItemClickListener);

                                    recycleView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    recycleView.smoothScrollToPosition(recycleView.getAdapter().getItemCount());

                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Internet connection is not proper", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        //This statement will execute the AsyncTask
        new GetDataJSON().execute(sID, sName, sMobile, sAddress, sLandmark, sPin);
    }


    /**
     * Posts the coupon code, order amount and user id to the coupon endpoint. A rejection shows a
     * red Failed dialog. An acceptance shows a green Successful dialog whose OK locks the field
     * and updates the labels.
     */
    private void applyCoupon(String sCoupon, String sTotal, String sID) {
        class GetDataJSON extends AsyncTask<String, Void, String> {

            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = ProgressDialog.show(PlaceOrder.this,
                        "Please wait", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {

                // The order must match the arguments passed to execute at the end of applyCoupon.
                String sCoupon = params[0];
                String sTotal = params[1];
                String sID = params[2];

                //Setting up POST variables
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("coupon_name", sCoupon));
                nameValuePairs.add(new BasicNameValuePair("order_amt", sTotal));
                nameValuePairs.add(new BasicNameValuePair("user_id", sID));

                String response = null;
                InputStream is = null;

                try
                {
                    HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                    HttpPost httpPost = new HttpPost(UrlJsonFile.URL_Main + UrlJsonFile.URL_Verify_Coupon);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                catch (UnsupportedEncodingException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                }

                try
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null)
                    {
                        stringBuilder.append(line + "\n");
                    }
                    is.close();

                    response = stringBuilder.toString();
                    return response;
                }
                catch (Exception ex)
                {
                }
                finally
                {
                    try
                    {
                        if (is != null)
                            is.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // A screen destroyed meanwhile (rotated, say) has lost its dialog and views, so
                // the answer is dropped.
                if (isDestroyed()) return;
                loadingDialog.dismiss();
                // No coupon goes to Payment until the server accepts it and its OK is tapped.
                PlaceOrder.this.sCoupon = "";
                try
                {
                    if (response != null)
                    {
                        //Parsing JSON result
                        JSONObject jsonRootObject = new JSONObject(response);
                        boolean isError = jsonRootObject.getBoolean("error");
                        String message = jsonRootObject.getString("message");

                        if (isError)
                        {
                            // The field stays editable and sCoupon stays "", so the user can try
                            // another code.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                            builder.setTitle(Html.fromHtml("<font color=#FF0000>Failed</font>"));
                            builder.setMessage(message);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                        }
                        else
                        {
                            // Read before the dialog is shown and captured as finals for the OK
                            // handler. A missing key throws JSONException here, and no dialog
                            // appears.
                            final String sGrandTotal = jsonRootObject.getString("final_amount");
                            final String sDiscount = jsonRootObject.getString("discount_amount");

                            AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrder.this);
                            builder.setTitle(Html.fromHtml("<font color=#509324>Successful</font>"));
                            builder.setMessage(message);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // This sCoupon is applyCoupon's argument, the code that was
                                    // sent. Assigning it here means Payment receives the code only
                                    // after the user confirms it.
                                    PlaceOrder.this.sCoupon = sCoupon;
                                    etCoupon.setEnabled(false);
                                    etCoupon.setTextColor(Color.GRAY);
                                    ivApply.setVisibility(View.GONE);
                                    ivUnApply.setVisibility(View.VISIBLE);

                                    tvDiscount.setText("₹" + sDiscount);

                                    // The shown final total is the server's final_amount plus the
                                    // intent's service charge, added as floats. For example, "450"
                                    // and "50" give 500.0, shown as "₹500.0".
                                    float value = Float.parseFloat(sGrandTotal) + Float.parseFloat(sServiceCharge);

                                    tvFinalTotal.setText("₹" + value);
                                }
                            });

                            builder.create().show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Internet connection is not proper", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        //This statement will execute the AsyncTask
        new GetDataJSON().execute(sCoupon, sTotal, sID);
    }

    /**
     * Shows the intent's sTooltip text, rendered as HTML, in a tooltip above the tapped view.
     */
    public void onClickInfo(View view)
    {
        new SimpleTooltip.Builder(this)
                .anchorView(view)
                .text(Html.fromHtml(sTooltip))
                .gravity(Gravity.TOP)
                .build()
                .show();
    }
}
