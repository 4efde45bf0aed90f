package com.solrelia.common.activity;

import android.support.v7.app.AppCompatActivity;

// Base of the app's activities (PHMainActivity, PHFirstLaunchActivity)
public class BaseActivity extends AppCompatActivity {
}
