/*
 * Lists three output formats and turns the chosen format plus a user-typed name into an ffmpeg
 * argument array, which ProgressBarActivity receives along with the clip duration and the output
 * path. onCreate reads the source URI, fills the list and wires the back button. The activity
 * passes itself to ConversionAdapter, and startConversion is the public method that takes the
 * format and name. Audio output goes to VEditor/MP3 on external storage and video output to
 * VEditor.
 */
package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Adapters.ConversionAdapter;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;

public class ConversionActivity extends AppCompatActivity {

  ConversionAdapter formatAdapter;
  ArrayList<String> formats;
  @BindView(R.id.recyclerview)
  RecyclerView recyclerView;
  @BindView(R.id.backConversion)
  ImageView backImg;
  Uri inputUri;
  String outputName;
  String[] ffmpegCommand;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_conversion);
    ButterKnife.bind(this);
    readInputUri();
    setupRecyclerView();
    setupBackButton();
  }

  private void setupBackButton() {
    backImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Calls the superclass handler directly, which by default finishes the activity.
        ConversionActivity.super.onBackPressed();
      }
    });
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    recyclerView.setHasFixedSize(true);

    // Only "mp3" is treated specially by startConversion; the other entries share the plain
    // re-encode branch.
    formats = new ArrayList<>();
    formats.add("mp4");
    formats.add("mov");
    formats.add("mp3");

    formatAdapter = new ConversionAdapter(this, formats, this);
    recyclerView.setAdapter(formatAdapter);
  }

  private void readInputUri() {
    inputUri = Uri.parse(getIntent().getStringExtra("uri"));
  }

  /**
   * An empty name only shows a toast. Otherwise the name is lowercased and the format becomes the
   * extension. Example: name "MyClip" with "mp3" writes VEditor/MP3/myclip.mp3, and with "mov"
   * writes VEditor/myclip.mov.
   */
  public void startConversion(final String format, final String name) {
    if (!name.equals("")) {
      File out = new File(Environment.getExternalStorageDirectory() + "/VEditor");
      if (!out.exists()) {
        out.mkdir();
      }
      // Created for every format, although only mp3 output is written here.
      File outFolder = new File(out, "/MP3");
      if (!outFolder.exists()) {
        outFolder.mkdirs();
      }
      outputName = name;
      outputName = outputName.toLowerCase();
      String extensionVar = "." + format;

      final File outputFile;
      outputFile = new File(outFolder, outputName + extensionVar);
      String filePath = VideoUtils.getPathFromUri(this, inputUri);
      // When the path lookup yields an empty string, nothing is launched and no message is shown.
      if (!filePath.equals("")) {
        if (format.equals("mp3")) {
          // filter only audio
          ffmpegCommand = new String[]{"ffmpeg", "-i", filePath, "-vn", "-ab", "256k", outputFile.getAbsolutePath()};

          // Duration and destination go to the progress screen along with the command.
          int duration = VideoUtils.getVideoDuration(this, inputUri);

          Intent progressBar = new Intent(ConversionActivity.this,
              ProgressBarActivity.class);
          // If ProgressBarActivity is already in the task, the activities above it are cleared
          // instead of stacking a new copy.
          progressBar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          progressBar.putExtra("duration", duration);
          progressBar.putExtra("command", ffmpegCommand);
          progressBar.putExtra("type", "nonsticker");
          progressBar.putExtra("destination", outputFile.getAbsolutePath());
          startActivity(progressBar);
        } else {
          final File outputFile2 = new File(out, outputName + extensionVar);
          // No codec options are given, so ffmpeg picks the container from the output extension.
          ffmpegCommand = new String[]{"ffmpeg", "-i", filePath, outputFile2.getAbsolutePath()};

          int duration = VideoUtils.getVideoDuration(this, inputUri);

          Intent progressBar = new Intent(ConversionActivity.this,
              ProgressBarActivity.class);
          progressBar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          progressBar.putExtra("duration", duration);
          progressBar.putExtra("command", ffmpegCommand);
          progressBar.putExtra("type", "nonsticker");
          progressBar.putExtra("destination", outputFile2.getAbsolutePath());
          startActivity(progressBar);
        }
      }
    } else {
      Toast.makeText(getApplicationContext(), "Please enter a valid file name",
          Toast.LENGTH_LONG).show();
    }
  }
}
