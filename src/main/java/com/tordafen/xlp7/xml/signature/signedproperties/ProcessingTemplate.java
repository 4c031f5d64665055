package com.tordafen.xlp7.xml.signature.signedproperties;

/**
 * Placeholder for the xlp7:ProcessingTemplate element.
 */
public class ProcessingTemplate {
}
