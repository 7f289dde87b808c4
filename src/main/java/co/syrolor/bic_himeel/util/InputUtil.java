/*
 * Saves a list of urlLimitData to urlLimit.txt in the app's internal files directory and loads it
 * back. setTxt overwrites the file with one line per entry, and getTxt reads those lines into
 * sdata. getUrlL must be called after getTxt to split each line into an entry and append it to
 * data.
 */
package co.syrolor.bic_himeel.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import co.syrolor.bic_himeel.data.urlLimitData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class InputUtil {

  ArrayList<String> sdata;
  Context context = null;
  public ArrayList<urlLimitData> data;

  public InputUtil(Context context) {
    this.context = context;
    sdata = new ArrayList<>();
    data = new ArrayList<>();
  }

  public void setTxt(ArrayList<urlLimitData> urlData) {
    // The loop body runs once, with i = 0, which selects urlLimit.txt.
    for (int i = 0; i <= 0; i++) {
      String fileName = "";
      if (i == 0) fileName = "urlLimit.txt";

      try {
        String dirPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dirPath, fileName);

        // true : 추가함 , false : 덮어씀
        FileOutputStream fileOutputStream = new FileOutputStream( file, false);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter( fileOutputStream);
        BufferedWriter writer = new BufferedWriter( outputStreamWriter);

        // url#date#dateLimit# 형태로 한 줄씩 저장
        if (i == 0) {

          for (int m = 0; m < urlData.size(); m++) {
            String str = urlData.get(m).getUrl() + "#" + urlData.get(m).getDate() + "#" + urlData.get(m).getDateLimit() + "#" + "\n";
            writer.write(str);
          }

        }
        writer.flush();
        writer.close();
      } catch (Exception e) {
        Toast.makeText(context, "저장하실패", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public ArrayList<String> getTxt() {
    // sdata is cleared first, so a missing or unreadable file leaves it empty and the exception is
    // only logged.
    sdata.clear();

    for (int i = 0; i <= 0; i++) {
      String fileName = "";
      if (i == 0) fileName = "urlLimit.txt";

      try {
        String dirPath = context.getFilesDir().getAbsolutePath();
        File file = new File(dirPath, fileName);
        FileInputStream fileInputStream = new FileInputStream( file);
        InputStreamReader inputStreamReader = new InputStreamReader( fileInputStream);
        BufferedReader reader = new BufferedReader( inputStreamReader);
        while (true) {
          String str = reader.readLine();
          if (str == null) {
            reader.close();
            break;
          }

          // 한 줄씩 읽어 sdata에 담기
          if (i == 0) {
            sdata.add(str);
          }
        }

      } catch (Exception e) {
        Log.d("fail", e.getMessage());
      }
    }

    // Callers get the lines from sdata rather than from this return value.
    return null;
  }


  public void getUrlL() {

    for (int i = 0; i < sdata.size(); i++) {
      Log.d("", sdata.get(i));
      // split drops the trailing empty field, so "u#d#l#" gives three parts; a line with fewer
      // than three parts throws ArrayIndexOutOfBoundsException.
      String[] d = sdata.get(i).split("#");

      urlLimitData urlL = new urlLimitData();
      urlL.setUrl(d[0]);
      urlL.setDate(d[1]);
      urlL.setDateLimit(d[2]);
      // data is never cleared here, so each call appends every stored line again.
      data.add(urlL);
    }
  }
}
