/*
 * Copies the "testConfig" string extra from the activity's launching intent into TestConfig.txt in
 * the app's external files directory, replacing any earlier contents. Any exception is printed and
 * otherwise ignored.
 */
package com.beldevia.testconfig;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class TestConfigReader {
    public static void saveFile(Activity activity)
    {
        Log.i("TestConfigReader", "saveFile");
        try {

            Intent intent = activity.getIntent();
            if(intent != null){
                String testConfig = intent.getStringExtra("testConfig");
                String dataPath = activity.getExternalFilesDir("").getAbsolutePath();

                Log.i("TestConfigReader",dataPath);
                Log.i("TestConfigReader",testConfig);

                File file = new File(dataPath, "TestConfig.txt");
                // FileWriter without the append flag truncates an existing file, so the append
                // below writes into an empty file.
                FileWriter writer = new FileWriter(file);
                writer.append(testConfig);
                writer.flush();
                writer.close();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }
}
