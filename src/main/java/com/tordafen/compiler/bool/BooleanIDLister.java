/*
 * Fixes the generic ID lister to Boolean expressions and adds no behavior of its own.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.IDLister;

public class BooleanIDLister extends IDLister<Boolean> {

}
