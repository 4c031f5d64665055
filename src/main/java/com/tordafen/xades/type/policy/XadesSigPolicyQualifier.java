/*
 * Common type for policy qualifiers such as XadesSPURI and XadesSPUserNotice.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.XMLElementEncodable;

public interface XadesSigPolicyQualifier extends XMLElementEncodable {
}
