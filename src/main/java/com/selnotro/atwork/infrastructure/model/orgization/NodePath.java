package com.selnotro.atwork.infrastructure.model.orgization;

/**
 * One step of the breadcrumb through the organisation tree.
 */
public class NodePath {

    public String mNodePathId = "";

    public String mNodePathName = "";

    /** Depth of the node in the tree. */
    public int mLevel = 0;
}
