/*
 * Declares a public static property key string in the document factory namespace.
 */
package com.tordafen.clp7;

public class CLP7Properties
{
	public static String DOCUMENT_FACTORY_DETACHED_SIGNED_DATA_DIGEST_MAP = "com.tordafen.clp7.document_factory.detached_signed_data_digest_map" ;
}
