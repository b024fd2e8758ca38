/*
 * Shows a Throwable passed in by intent as text: the exception message followed by one line per
 * stack frame.
 */
package com.soldaro.saicgmac.signingverification.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;

/**
 * Description: The activity to show crash log.
 */
public class CrashActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        Intent intent = getIntent();
        // SoldaroApp.launchCrashActivity puts this extra. When it is absent, the text view keeps its
        // layout default.
        Throwable exception = (Throwable) intent.getSerializableExtra("exception");
        if(exception != null) {
            TextView txtEx = (TextView) findViewById(R.id.txt_exception);
            StackTraceElement[] stacks = exception.getStackTrace();
            // The message is appended first, directly before the first frame. Each frame then
            // becomes class, file, line and method joined by tabs, followed by "--" and a newline.
            StringBuilder sb = new StringBuilder();
            sb.append(exception.getMessage());
            if(stacks != null) {
                for(StackTraceElement stack : stacks) {
                    sb.append(stack.getClassName()).append("\t");
                    sb.append(stack.getFileName()).append("\t");
                    sb.append(stack.getLineNumber()).append("\t");
                    sb.append(stack.getMethodName()).append("\t");
                    sb.append("--").append("\n");
                }
            }
            // Only runs when the extra was present, so the text view is filled only for a real
            // exception.
            txtEx.setText(sb.toString());
        }

    }
}
