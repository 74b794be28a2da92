/*
 * Holds the fields of an assistance request and exposes them to the ksoap2 serializer through
 * KvmSerializable. The serializer gets 14 from getPropertyCount. Then, for each index from 0 to
 * 13, it calls getPropertyInfo for the element name and type and getProperty for the value, so
 * both methods must map every index to the same field. Element order follows the index, not the
 * order in which the fields are declared: codUnivocoTelefono comes first and note last. String
 * fields left null are written as nil elements.
 */
package com.bralator.audiservice.util.soap;

import java.util.Hashtable;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;

public class VOARichiestaAssistenzaEsternaDTO extends AttributeContainer implements KvmSerializable {
    public String codApplicazione;
    public String codUnivocoTelefono;
    public String cognome;
    /**
     * The Integer fields start at 0, so they are sent as 0 when not set. getProperty returns them
     * without a nil substitute, so assigning null yields a null value.
     */
    public Integer consGPS=0;
    public Integer idTipoRichiestaAssistenza=0;
    /**
     * Coordinates are carried as strings, so callers must format the numbers before assigning
     * them.
     */
    public String latitudine;
    public String longitudine;
    public String marca;
    public String modello;
    public String nome;
    public String note;
    public String numTelefono;
    public String targa;
    public String telaio;
    @Override
    public Object getProperty(int propertyIndex) {
        return
                (propertyIndex == 0)? codUnivocoTelefono !=null?codUnivocoTelefono:SoapPrimitive.NullNilElement:
                        (propertyIndex == 1)?nome!=null?nome:SoapPrimitive.NullNilElement:
                                (propertyIndex == 2)?cognome!=null?cognome:SoapPrimitive.NullNilElement:
                                        (propertyIndex == 3)?numTelefono!=null?numTelefono:SoapPrimitive.NullNilElement:
                                                (propertyIndex == 4)?targa!=null?targa:SoapPrimitive.NullNilElement:
                                                        (propertyIndex == 5)?telaio!=null?telaio:SoapPrimitive.NullNilElement:
                                                                (propertyIndex == 6) ? marca!=null?marca:SoapPrimitive.NullNilElement:
                                                                        (propertyIndex == 7) ? modello!=null?modello:SoapPrimitive.NullNilElement:
                                                                                (propertyIndex == 8) ? codApplicazione!=null?codApplicazione:SoapPrimitive.NullNilElement:
                                                                                        (propertyIndex == 9) ?consGPS:
                                                                                                (propertyIndex == 10) ? latitudine!=null?latitudine:SoapPrimitive.NullNilElement:
                                                                                                        (propertyIndex == 11) ? longitudine!=null?longitudine:SoapPrimitive.NullNilElement:
                                                                                                                (propertyIndex == 12) ? idTipoRichiestaAssistenza:
                                                                                                                        (propertyIndex == 13) ? note!=null?note:SoapPrimitive.NullNilElement:null;
    }
    @Override
    public int getPropertyCount() {
        // Must equal the highest index handled in getProperty and getPropertyInfo plus one. Adding
        // a field means raising this count and extending both methods with the same new index.
        return 14;
    }
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo propertyInfo) {
        if(propertyIndex == 0)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="codUnivocoTelefono";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 1)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="nome";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 2)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="cognome";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 3)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="numTelefono";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 4)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="targa";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 5)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="telaio";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 6)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="marca";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 7)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="modello";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 8)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="codApplicazione";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 9)
        {
            propertyInfo.type=PropertyInfo.INTEGER_CLASS;
            propertyInfo.name="consGPS";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 10)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="latitudine";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 11)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="longitudine";
            propertyInfo.namespace="";
        }
        if(propertyIndex == 12)
        {
            propertyInfo.type=PropertyInfo.INTEGER_CLASS;
            propertyInfo.name="idTipoRichiestaAssistenza";
            propertyInfo.namespace="";
        }
        // Last index; a new property would take index 14 after this one.
        if(propertyIndex == 13)
        {
            propertyInfo.type=PropertyInfo.STRING_CLASS;
            propertyInfo.name="note";
            propertyInfo.namespace="";

        }
    }
    @Override
    public void setProperty(int index, Object value) {
    }

    @Override
    public String getInnerText() {
        return null;
    }

    @Override
    public void setInnerText(String s) {

    }
}
