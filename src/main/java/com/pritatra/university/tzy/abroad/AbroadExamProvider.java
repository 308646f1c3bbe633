/*
 * Loads the list of study-abroad exams from the abroad_exams.json asset and keeps it in a static
 * cache. getAllExams answers at once from the cache when it has entries; otherwise it starts
 * ReadExamTask, which reads and parses the asset with Gson in the background and reports in
 * onPostExecute. Both paths hand the listener a copy, so callers can change their list without
 * touching the cache.
 */
package com.pritatra.university.tzy.abroad;

import android.content.Context;
import android.os.AsyncTask;

import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.common.entity.abroad.AbroadExam;
import com.pritatra.university.common.http.ServerError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AbroadExamProvider {
    /**
     * Process-wide cache; while it is empty, including after an asset that parsed to an empty
     * list, each request triggers a new read.
     */
    private static ArrayList<AbroadExam> mExams = new ArrayList<AbroadExam>();

    public static void getAllExams(Context aContext, OnFinishListener<ArrayList<AbroadExam>> aListener) {
        if (mExams.size() > 0) {
            aListener.onResultOk(new ArrayList<AbroadExam>(mExams));
        } else {
            new ReadExamTask(aContext, aListener).execute();
        }
    }

    static class ReadExamTask extends AsyncTask<Void, Integer, ArrayList<AbroadExam>> {
        private OnFinishListener<ArrayList<AbroadExam>> mListener;
        private Context mContext;

        ReadExamTask(Context aContext, OnFinishListener<ArrayList<AbroadExam>> aListener) {
            mListener = aListener;
            mContext = aContext;
        }

        @Override
        protected ArrayList<AbroadExam> doInBackground(Void... params) {
            Gson gson = new Gson();

            String source = readSource();

            ArrayList<AbroadExam> exams = null;

            // A failed read leaves exams null, and onPostExecute turns that into an error
            // callback.
            if (source != null) {
                // The TypeToken subclass keeps the generic element type, which Gson needs to build
                // AbroadExam objects instead of plain maps.
                Type fType = new TypeToken<ArrayList<AbroadExam>>() {
                }.getType();
                exams = gson.fromJson(source, fType);
            }

            return exams;
        }

        @Override
        protected void onPostExecute(ArrayList<AbroadExam> abroadExams) {
            super.onPostExecute(abroadExams);

            // Only a successful parse replaces the cache; a failure leaves the earlier contents as
            // they were.
            if (abroadExams != null) {
                mExams = abroadExams;
                mListener.onResultOk(new ArrayList<AbroadExam>(mExams));
            } else {
                // A failed read or parse is reported with the generic unknown error code.
                mListener.onResultError(ServerError.UNKNOW.errorCode);
            }
        }

        private String readSource() {
            String jsonString = null;
            InputStream ins = null;

            try {
                ins = mContext.getAssets().open("abroad_exams.json");
                jsonString = readStringFromStream(ins);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return jsonString;
        }

        private String readStringFromStream(InputStream is) {
            StringBuilder sb = new StringBuilder();
            // No charset is given, so the reader decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                // Every line is followed by a newline, so the last one is dropped: lines "[" and
                // "]" become "[\n]".
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }
}
