/*
 * Navigates the signature tree: a node's children, as a collection or by index, and its parent.
 */
package com.tordafen.xlp7.signature;

import java.util.Collection;

public interface LP7SignatureNode {

	public Collection childrenSignatures();

	public LP7SignatureNode getSignatureChildAt(int index);

	public int getSignatureChildCount();

	public LP7SignatureNode getParentSignature();
}
