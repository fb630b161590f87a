package com.calrizo.blinkhd.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obbetia.carecam.R;

/**
 * The home screen that log-in and sign-up open.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
