/*
 * Runs a SOAP assistance request off the UI thread and reports through the VOAIServiceEvents
 * listener. Starting is called before the work, then Completed with the wrapped VOAEsitoDTO, or
 * Completed(null) when the call throws. The Boolean task result is always null, so the listener is
 * the only channel for the outcome.
 */
package com.bralator.audiservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.soap.VOAAssistenzaSoapBinding;
import com.bralator.audiservice.util.soap.VOAEsitoDTO;
import com.bralator.audiservice.util.soap.VOAIServiceEvents;
import com.bralator.audiservice.util.soap.VOAOperationResult;
import com.bralator.audiservice.util.soap.VOARichiestaAssistenzaEsternaDTO;

public class AciRequestTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContex;
    private VOARichiestaAssistenzaEsternaDTO mRequest;
    private VOAIServiceEvents mListener;

    public AciRequestTask(Context aContext,
                          VOARichiestaAssistenzaEsternaDTO aRequest,
                          VOAIServiceEvents aListener) {
        this.mRequest = aRequest;
        this.mContex = aContext;
        this.mListener = aListener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread, before doInBackground.
        mListener.Starting();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            VOAAssistenzaSoapBinding assistenzaService = new VOAAssistenzaSoapBinding(mListener);
            assistenzaService.enableLogging = true;
            VOAEsitoDTO esitoDTO = assistenzaService.richiestaAssistenza(mRequest);

            VOAOperationResult<VOAEsitoDTO> operationResult = new VOAOperationResult<VOAEsitoDTO>();
            operationResult.Result = esitoDTO;

            // Called on the background thread, so a listener that touches views must switch to the
            // UI thread itself.
            mListener.Completed(operationResult);

            Logger.d("SOAP request successful");

        } catch (Exception e) {
            Logger.e("NEW soap Exception");
            // Catches any exception from the steps above, Completed included, and reports it as
            // Completed(null).
            mListener.Completed(null);
        }
        return null;
    }
}
