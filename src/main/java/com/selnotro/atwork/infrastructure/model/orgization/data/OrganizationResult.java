/*
 * Models one department of the organisation tree, parsed by Gson from JSON and passed between
 * Android components as a Parcelable. The children and employees lists hold further nodes and
 * employees, so a whole subtree is parsed and parcelled recursively. The Parcel constructor reads
 * the fields, including those inherited from ContactModel, in exactly the order writeToParcel
 * writes them, and CREATOR joins the two. Identity rests on id alone, so two nodes with the same
 * id but different loaded children compare equal.
 */
package com.selnotro.atwork.infrastructure.model.orgization.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ContactModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A department node of the organisation tree, with its sub-departments and employees when they
 * were loaded.
 */
public class OrganizationResult extends ContactModel {

    @SerializedName("org_code")
    public String orgCode = "";

    @SerializedName("parent_id")
    public String parentId = "";

    /** The node path (ids) from the root. */
    @SerializedName("path")
    public String path = "";

    /** Employees of the department and all its sub-departments. */
    @SerializedName("employee_count")
    public int allEmployeeCount = 0;

    /** Show the employee count next to the department. */
    @SerializedName("counting")
    public boolean counting = false;

    @SerializedName("sort")
    public int sort = 0;

    /**
     * Each child is another node, so the tree can nest to any depth; starting with an empty list
     * lets callers iterate before anything loads.
     */
    @SerializedName("children")
    public List<OrganizationResult> organizationResults = new ArrayList<>();

    @SerializedName("employees")
    public List<EmployeeResult> employeeResults = new ArrayList<>();

    /**
     * A no-arg constructor lets Gson build the object through it, so the field defaults above
     * apply to keys missing from the JSON.
     */
    public OrganizationResult() {
    }

    @Override
    public ContactType type() {
        return ContactType.Organization;
    }

    @Override
    public String getAvatar() {
        // Departments have no avatar, so callers get null rather than an empty string.
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDomainId() {
        return null;
    }

    /**
     * Reads in the same order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected OrganizationResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        pinyin = in.readString();
        level = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, so any non-zero value reads as
        // true.
        selected = in.readInt() != 0;
        notAllowSelect = in.readInt() != 0;
        orgCode = in.readString();
        parentId = in.readString();
        path = in.readString();
        allEmployeeCount = in.readInt();
        counting = in.readInt() != 0;
        sort = in.readInt();
        // A list that was written as null comes back as null, not as an empty list.
        organizationResults = in.createTypedArrayList(OrganizationResult.CREATOR);
        employeeResults = in.createTypedArrayList(EmployeeResult.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeInt(level);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(notAllowSelect ? 1 : 0);
        dest.writeString(orgCode);
        dest.writeString(parentId);
        dest.writeString(path);
        dest.writeInt(allEmployeeCount);
        dest.writeInt(counting ? 1 : 0);
        dest.writeInt(sort);
        // Each child node is written through its own writeToParcel, so the nested lists are
        // carried down the whole depth of the tree.
        dest.writeTypedList(organizationResults);
        dest.writeTypedList(employeeResults);
    }

    public static final Parcelable.Creator<OrganizationResult> CREATOR = new Parcelable.Creator<OrganizationResult>() {
        @Override
        public OrganizationResult createFromParcel(Parcel in) {
            return new OrganizationResult(in);
        }

        @Override
        public OrganizationResult[] newArray(int size) {
            return new OrganizationResult[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps a subclass instance from being equal to a plain node.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(id, ((OrganizationResult) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
