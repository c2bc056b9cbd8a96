package com.welvatia;

import android.support.v7.app.AppCompatActivity;

/** A screen outside this code: it only opens. */
public class Profile extends AppCompatActivity {
}
