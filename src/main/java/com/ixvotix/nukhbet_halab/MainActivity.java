package com.ixvotix.nukhbet_halab;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvotix.nukhbet_halab.exam.model.HomeFragment;

/**
 * The launcher: every screen is a fragment in frameLayoutMain, starting with home; Back pops the
 * fragments' back stack.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores its own stack, and
        // replacing again would drop it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayoutMain, new HomeFragment(), "HomeFragment")
                    .commit();
        }
    }
}
