package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Tree;

import java.util.List;

/**
 * Depth-first visitor: preProcessTree runs before a node's children and postProcessTree after all
 * of them.
 */
public abstract class TreeExplorator<T extends Tree<T>> {

	/**
	 * Invokes the tree explorator callbacks (preProcessTree, processTree, postProcessTree ...)  
	 * from the root of a structured tree.  
	 * @param node the root of the tree to visit.
	 */
	public void exploreTree(T node) {
		preProcessTree(node);
		processTree(node);
		postProcessTree(node);
	}
	
	/**
	 * Explores the given node.
	 * @param node the node to explore.
	 */
	protected abstract void preProcessTree(T node);

	/**
	 * Recursively visits each children of a node.
	 * @param node the parent node whose children are explored. 
	 */
	private void processTree(T node) {
		
		// getChildren must return a list, empty for leaves. Children are visited in list order,
		// and recursion depth equals tree height.
		List<T> childTokens = node.getChildren();
		
		for (int i=0; i<childTokens.size(); i++) {
			exploreTree(childTokens.get(i));
		}
		
	}

	/**
	 * Explores the given node.
	 * @param node the node currently explored.
	 */
	protected abstract void postProcessTree(T node);
	

}
