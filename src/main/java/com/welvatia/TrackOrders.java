/*
 * Shows a logged-in user how far one order has progressed, and otherwise sends them to Login and
 * closes. The order number comes from an intent extra or the text field. trackOrder posts it in a
 * background task and passes the reply's "result" array to parseResult. parseResult reveals one
 * date row per stage and swaps the progress image. The rest of the class handles the bottom bar
 * and drawer, each button opening another screen, and logout.
 */
package com.welvatia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvatia.app.SessionManager;
import com.welvatia.manager.StaticMethod;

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

public class TrackOrders extends AppCompatActivity {

    /**
     * Holds the tracking details; hidden and replaced by noOrderFound when the server returns no
     * stages.
     */
    RelativeLayout relativeMain;
    EditText editText;
    TextView dateOne,dateTwo,dateThree,dateFour,noOrderFound;
    ImageView imageView;

    AwesomeValidation awesomeValidation;
    /**
     * Scratch values overwritten on each lookup and each parsed entry; only the last entry's
     * status and date remain.
     */
    String sOrderNumber,sStatus,sDate;
    /**
     * Rebuilt whenever a tap needs to re-check login, so the check reflects the state at tap time.
     */
    SessionManager session;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //back button click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_orders);

        session = new SessionManager(getApplicationContext());
        // The views and the validator are assigned only on this branch; the click handlers and
        // parseResult rely on it having run.
        if(session.isLoggedIn()){
        	
            awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
           relativeMain = findViewById(R.id.relative_main);
            editText = findViewById(R.id.edit_text);
            dateOne = findViewById(R.id.date_one);
            dateTwo = findViewById(R.id.date_two);
            dateThree = findViewById(R.id.date_three);
            dateFour = findViewById(R.id.date_four);
            noOrderFound = findViewById(R.id.no_order);
            imageView = findViewById(R.id.image_view);

            Bundle bundle = getIntent().getExtras();
            // The extra is present, so the bundle is non-null here; the number fills the field and
            // is tracked at once, without a tap.
            if(getIntent().hasExtra("EXTRA_ORDER_NUMBER")){
                sOrderNumber = bundle.getString("EXTRA_ORDER_NUMBER");
                editText.setText(sOrderNumber);
                trackOrder(sOrderNumber);
            }


            BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()  {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    switch (item.getItemId()) {
                        case R.id.bn_home:
                            StaticMethod.onClickHome(TrackOrders.this);
                            return true;
                        case R.id.bn_arrival:
                            StaticMethod.onClickNewArrival(TrackOrders.this);
                            return true;
                        case R.id.bn_orders:
                            // Login is checked again at tap time because the user may have logged
                            // out since this screen opened.
                            session = new SessionManager(getApplicationContext());
                            if(session.isLoggedIn()){
                                StaticMethod.onClickOrders(TrackOrders.this);
                            }else {
                                startActivity(new Intent(getApplicationContext(),Login.class));
                            }
                            return true;
                        case R.id.bn_profile:
                            session = new SessionManager(getApplicationContext());
                            if(session.isLoggedIn()){
                                StaticMethod.onClickMyProfile(TrackOrders.this);
                            }else {
                                startActivity(new Intent(getApplicationContext(),Login.class));
                            }
                            return true;
                    }
                    return false;
                }
            });
        }else {
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }



    }

    public void onClickTrackOrder(View view){
        // The pattern needs at least one non-whitespace character, so "   " is rejected while "
        // A12 " passes and is trimmed to "A12" below.
        awesomeValidation.addValidation(TrackOrders.this,R.id.edit_text,"(?m)^\\s*\\S+[\\s\\S]*$",R.string.invalid_order_number);
        if(awesomeValidation.validate()){
            sOrderNumber = editText.getText().toString().trim();
            trackOrder(sOrderNumber);
        }
    }
    public void onClickCart(View view){
        Intent intent = new Intent(getApplicationContext(),Cart.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickMenu(View view){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
    }
    public void onClickNavLogo(View view){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes only when open, so a tap on the logo with the drawer shut does nothing.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }
    }
    public void onClickHome(View view){
        Intent intent = new Intent(getApplicationContext(),Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickAboutUs(View view){
        Intent intent = new Intent(getApplicationContext(),AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickMyProfile(View view){
        Intent intent = new Intent(getApplicationContext(),Profile.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickMyAddress(View view){
        if(session.isLoggedIn()){
            Intent intent = new Intent(getApplicationContext(),Address.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            startActivity(new Intent(getApplicationContext(),Login.class));
        }


    }
    public void onClickTrackOrders(View view){
        // Rebuilds this screen through onCreate with the same intent; if it was opened with an
        // order extra, that order is tracked again.
        recreate();
    }
    public void onClickEnquiry(View view){
        Intent intent = new Intent(getApplicationContext(),Enquiry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickFeedback(View view){
        Intent intent = new Intent(getApplicationContext(),Feedback.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void onClickRate(View view){
        // Opens this app's store page by package name; if no installed app handles the market
        // scheme, a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(myAppLinkToMarket);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),"Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }
    public void onClickShare(View view){
        String appLink = getResources().getString(R.string.app_link);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,appLink);
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }
    public void onClickLogout(View view){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TrackOrders.this);

        // set dialog title and message
        alertDialogBuilder
                .setTitle("Log out")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    // Clears the login flag and opens Login; finishAffinity then closes this
                    // task's activities, so Back cannot return to the logged-in screens.
                    public void onClick(DialogInterface dialog,int id) {

                        session.setLogin(false);
                        Intent intent = new Intent(getApplicationContext(),Login.class);
                        startActivity(intent);
                        finishAffinity();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open drawer when leaving, so the screen comes back with it shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Posts orderNumber as order_id and shows the returned stages; an empty result shows the
     * no-order message instead.
     */
    private void trackOrder(String orderNumber){
        // onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on
        // a worker thread, so the dialog is up for the whole request.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private Dialog loadingDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
               loadingDialog = ProgressDialog.show(TrackOrders.this,"Please wait","Loading...");
            }
            @Override
            protected String doInBackground(String... params) {

                String orderNumber = params[0];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // The only form field, sent form-url-encoded; order "A12" is sent as order_id=A12.
                nameValuePairs.add(new BasicNameValuePair("order_id", orderNumber));

                InputStream is = null;
                String result = null;

                try {
                    HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                    // The full address is the base plus the track endpoint name joined as strings.
                    HttpPost httpPost = new HttpPost(UrlJsonFile.URL_Main + UrlJsonFile.URL_Get_Order_Track);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    // Each line read gets a "\n" appended, so a reply of the lines "a" and "b"
                    // becomes "a\nb\n".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    result = sb.toString();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }catch(Exception ignored){
                }finally {
                    // The stream is closed on both paths; a failure while closing is ignored and
                    // the result is kept.
                    if(is != null){
                        try {
                            is.close();
                        }catch (Exception ignored){
                        }
                    }
                }
                return result;
            }
            @Override
            protected void onPostExecute(String jsonResult) {
                // A screen destroyed meanwhile (rotated, say) has lost its dialog and views, so
                // the answer is dropped.
                if(isDestroyed()) return;
                // Dismissed before parsing, so the dialog closes even when the reply is not valid
                // JSON.
                loadingDialog.dismiss();
                try {
                    if(jsonResult != null){
                        // The reply must be an object holding a "result" array; if either is
                        // missing, the JSONException is only printed and the views stay as they
                        // were.
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty array means no such order: the details are hidden and the
                        // no-order message is shown.
                        if(jsonArray.length() == 0){
                            relativeMain.setVisibility(View.GONE);
                            noOrderFound.setVisibility(View.VISIBLE);
                        }else {
                            relativeMain.setVisibility(View.VISIBLE);
                            noOrderFound.setVisibility(View.GONE);
                            parseResult(jsonArray);
                        }

                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Internet connection is not proper",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        new GetDataJSON().execute(orderNumber);
    }
    private void parseResult(JSONArray jsonArray){
        // Rows two to four are hidden first so that a longer history from an earlier lookup does
        // not stay visible; row one is never hidden.
        dateTwo.setVisibility(View.GONE);
        dateThree.setVisibility(View.GONE);
        dateFour.setVisibility(View.GONE);

        try {
            // Entries are applied in array order and the last matching one sets the image;
            // statuses "1" then "2" show two dates and the stage-two image. Other values are
            // skipped, and an entry with no "status" or "updatedon" stops the loop, keeping what
            // came before.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                sStatus = jo.getString("status");


                sDate = jo.getString("updatedon");
                if(sStatus.equals("1")){
                    Glide.with(getApplicationContext())
                            .load(R.drawable.status1)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    dateOne.setText(sDate);

                }
                if(sStatus.equals("2")){
                    dateTwo.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(R.drawable.status2)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    dateTwo.setText(sDate);
                }
                if(sStatus.equals("3")){
                    dateThree.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(R.drawable.status3)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    dateThree.setText(sDate);
                }
                if(sStatus.equals("4")){
                    dateFour.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(R.drawable.status4)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                    dateFour.setText(sDate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
