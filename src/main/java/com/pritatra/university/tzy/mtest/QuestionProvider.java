/*
 * Loads the bundled question set from the app's assets off the main thread and hands it to a
 * listener. getAllQuestions starts a ReadQusetionsTask, whose background step reads questions.json
 * into a string and parses it with Gson into AllQuestions. onPostExecute then runs on the main
 * thread and passes the questions list on, or reports error code -1 when the file could not be
 * read. Each call reads and parses the file again.
 */
package com.pritatra.university.tzy.mtest;

import android.content.Context;
import android.os.AsyncTask;

import com.frozy.autil.iml.OnFinishListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

public class QuestionProvider
{
    /**
     * Must be called on the main thread, as AsyncTask.execute requires; the listener is called
     * back on the main thread too.
     */
    static void getAllQuestions(Context aContext, OnFinishListener<ArrayList<QuestionBean>> aListener)
    {
        new ReadQusetionsTask(aContext, aListener).execute();
    }

    static class ReadQusetionsTask extends AsyncTask<Void, Integer, AllQuestions>
    {
        private Context mContext;
        private OnFinishListener<ArrayList<QuestionBean>> mListener;

        ReadQusetionsTask(Context aContext, OnFinishListener<ArrayList<QuestionBean>> aListener)
        {
            mContext = aContext;
            mListener = aListener;
        }

        @Override
        protected AllQuestions doInBackground(Void... params)
        {
            Gson gson = new Gson();
            AllQuestions tQuestions = null;
            // A read failure yields null here and skips parsing, which onPostExecute reports as an
            // error.
            String tFileContent = readSource();
            if (tFileContent != null)
            {
                tQuestions = gson.fromJson(tFileContent, AllQuestions.class);
            }
            return tQuestions;
        }

        @Override
        protected void onPostExecute(AllQuestions allQuestions)
        {
            super.onPostExecute(allQuestions);
            if (allQuestions != null)
            {
                mListener.onResultOk(allQuestions.questions);
            }
            else
            {
                // -1 is the only error code this class produces, whatever made the read fail.
                mListener.onResultError(-1);
            }
        }

        private String readSource()
        {
            InputStream ins = null;
            try
            {
                // The path is relative to the app's assets folder.
                ins = mContext.getAssets().open("questions.json");
                return readStringFromStream(ins);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing here runs whether reading succeeded or not, and the string returned from
                // the try is kept.
                if (ins != null)
                {
                    try
                    {
                        ins.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        private String readStringFromStream(InputStream is)
        {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            try
            {
                // readLine strips each line ending, so lines are rejoined with \n whatever endings
                // the file used.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                    sb.append("\n");
                }

                // Drops the newline added after the last line; for example, lines a and b become
                // a\nb\n and then a\nb.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * Gson fills questions from the JSON key of the same name; if that key is absent, the list
     * stays null and null is passed to onResultOk.
     */
    class AllQuestions implements Serializable
    {
        ArrayList<QuestionBean> questions;
    }
}
