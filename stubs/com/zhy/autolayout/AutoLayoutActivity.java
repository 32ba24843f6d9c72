// Stand-in for AutoLayout's base activity: a plain AppCompatActivity. The layouts are written in plain sizes, so
// no view is swapped for a scaling one.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
