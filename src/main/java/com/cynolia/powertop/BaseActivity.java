package com.cynolia.powertop;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the screens that handle their own clicks; each subclass implements onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
}
