/*
 * Calls the richiestaAssistenza SOAP 1.1 operation of a remote assistance service through ksoap2.
 * richiestaAssistenza supplies an anonymous VOAIWcfMethod that builds the envelope and later
 * extracts the reply. execute drives it: it creates a transport, asks for the envelope, sends it
 * with the optional headers and logs the raw dumps when enableLogging is set. It then either
 * throws for a SOAP fault or hands the body to ProcessResult, which uses getResult to map it onto
 * VOAEsitoDTO. Each call makes its own transport.
 */
package com.bralator.audiservice.util.soap;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;

public class VOAAssistenzaSoapBinding {
VOAIServiceEvents callback;
    /**
     * CreateSoapEnvelope runs before sending, and ProcessResult runs after a non-fault reply, on
     * the same envelope.
     */
    interface VOAIWcfMethod{
        public VOAExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;
        public Object ProcessResult(VOAExtendedSoapSerializationEnvelope __envelope,Object result)throws Exception;
    }
    String url = "https://assistance.example/AG_PRJ_IPHONE_ASSISTENZA/services/Assistenza";
    /**
     * Timeout in milliseconds (60 seconds), passed to every transport.
     */
    int timeOut = 60000;
    /**
     * Copied into the transport's debug flag, which makes the transport keep request and response
     * dumps for logging.
     */
    public boolean enableLogging;
    /**
     * Extra HTTP headers sent with each request; stays null unless the caller sets it.
     */
    public List<HeaderProperty> httpHeaders;

    public VOAAssistenzaSoapBinding()
      { 
      }
      public VOAAssistenzaSoapBinding(VOAIServiceEvents callback)
      {
         this.callback = callback;
      }

    /**
     * Chooses the transport from the URL scheme. For https it passes host, port and path
     * separately, using 443 when the URL has no explicit port (getPort returns -1); otherwise it
     * hands the full URL to HttpTransportSE. An unparsable URL leaves the result null.
     */
    protected Transport createTransport() {
        URI uri;
        Transport transport=null;
        try {
            uri = new URI(url);

            if(uri.getScheme().equalsIgnoreCase("https")) {
                int port=uri.getPort()>0?uri.getPort():443;
                transport=new HttpsTransportSE(uri.getHost(), port, uri.getPath(), timeOut);
            }
            else {
                transport=new HttpTransportSE(url,timeOut);
            }
        } catch (URISyntaxException e) {
        }
        return transport;
    }
    protected VOAExtendedSoapSerializationEnvelope createEnvelope() {
        return new VOAExtendedSoapSerializationEnvelope(VOAExtendedSoapSerializationEnvelope.VER11);
    }

    protected List sendRequest(String __method, VOAExtendedSoapSerializationEnvelope __envelope, Transport __transport) throws Exception {
        return  __transport.call(__method, __envelope, httpHeaders);
    }

    /**
     * Maps the response onto destObj. A primitive is converted only when its name equals
     * resultName. For an object, a child property named resultName is preferred; otherwise the
     * object itself is used if its own name matches. Any other case returns null, e.g. a reply
     * whose body has no richiestaAssistenzaReturn.
     */
    Object getResult(Class destObj,Object source,String resultName,VOAExtendedSoapSerializationEnvelope __envelope) throws Exception {
        Object result=null;
        if(source!=null)
        {

            if (source instanceof SoapPrimitive)
            {
                SoapPrimitive soap = (SoapPrimitive) source;
                if (soap.getName().equals(resultName))
                    result=__envelope.get(source,destObj);
                }
                else
                {
                SoapObject soap = (SoapObject) source;
                if (soap.hasProperty(resultName))
                {
                    Object property=soap.getProperty(resultName);
                    if(property!=null)
                        result=__envelope.get(property,destObj);
                    }
                else if (soap.getName().equals(resultName))
                        result=__envelope.get(source,destObj);
                }
            }
        return result;

    }



    public VOAEsitoDTO richiestaAssistenza(final VOARichiestaAssistenzaEsternaDTO richiesta)throws Exception
     { 
                    return (VOAEsitoDTO) execute(new VOAIWcfMethod() {
                        @Override
                        public  VOAExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
                            VOAExtendedSoapSerializationEnvelope __envelope = createEnvelope();
                             // Registers the DTO class under element name richiesta, with no
                             // namespace, so the serializer writes it through its KvmSerializable
                             // methods.
                             __envelope.addMapping("", "richiesta", new VOARichiestaAssistenzaEsternaDTO().getClass());

                            SoapObject __soapReq = new SoapObject("http://impl.assistenza.ws.aciglobal.it", "richiestaAssistenza");
                                __envelope.setOutputSoapObject(__soapReq);
                                {
                                PropertyInfo propInfo=new PropertyInfo();
                                propInfo.namespace = "";
                                propInfo.name="richiesta";
                                propInfo.type=VOARichiestaAssistenzaEsternaDTO.class;

                                // A null request is sent as a nil element rather than left out.
                                propInfo.setValue(richiesta!=null?richiesta:SoapPrimitive.NullNilElement);
                                __soapReq.addProperty(propInfo);
                                }

                             return __envelope;
                            }

                        @Override
                        public  Object ProcessResult(final VOAExtendedSoapSerializationEnvelope __envelope,Object result) throws Exception {
                            return (VOAEsitoDTO) getResult(VOAEsitoDTO.class,result,"richiestaAssistenzaReturn" ,__envelope);
                                    }
                                }, "richiestaAssistenza");
                            }

         protected Object execute(VOAIWcfMethod wcfMethod,String  url) throws Exception {
            VOAExtendedSoapSerializationEnvelope __envelope;
            Object __retObj = null;
            Transport __httpTransport = createTransport();
            __httpTransport.debug = enableLogging;
            __envelope = wcfMethod.CreateSoapEnvelope();
            try {
                // The return value is ignored; the reply is read from the envelope's bodyIn below.
                sendRequest(url, __envelope, __httpTransport);
             } finally {
                                        // Runs in finally, so the dumps are logged even when the
                                        // call throws.
                                        if (__httpTransport.debug) {
                                                        if (__httpTransport.requestDump != null) {
                                                            Log.i("requestDump", __httpTransport.requestDump);
                                                            }
                                                            if (__httpTransport.responseDump != null) {
                                                                    Log.i("responseDump", __httpTransport.responseDump);
                                                                  }
                                            }
                                        }
            __retObj = __envelope.bodyIn;
            if (__retObj instanceof SoapFault){
                SoapFault __fault = (SoapFault)__retObj;
                throw convertToException(__fault,__envelope);
            } 
            else{
                return wcfMethod.ProcessResult(__envelope,__retObj);
            }  
        }  
          

        /**
         * Only the fault string is kept; the fault code and detail are dropped.
         */
        Exception convertToException(SoapFault fault,VOAExtendedSoapSerializationEnvelope envelope) {
            return new Exception(fault.faultstring);
        }
}
