// Stand-in for ksoap2's AttributeContainer (org.ksoap2.serialization, SOAP client library): the base class of
// serializable SOAP objects; no XML attributes are written or read by this stand-in.
package org.ksoap2.serialization;

public class AttributeContainer {
}
