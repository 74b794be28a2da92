package com.bralator.audiservice.util.soap;

/**
 * Callbacks of a SOAP request to the assistance service: Starting before it is sent, Completed
 * with its result, or with null when the call failed.
 */
public interface VOAIServiceEvents {
    public void Starting();

    public void Completed(VOAOperationResult result);
}
