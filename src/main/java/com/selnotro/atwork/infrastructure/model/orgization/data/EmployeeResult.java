/*
 * Turns an employee into an organisation-tree node and back, and exposes it through the
 * ContactModel accessors used by contact lists. buildEmployee copies an Employee's fields, taking
 * the name from getShowName and the job title from the first position. toEmployee copies them
 * back, but uses name as stored and does not carry jobTitle. Nodes also pass between components as
 * a Parcelable that includes the inherited id, name, pinyin, level and selection flags. Equality
 * and hash rest only on id.
 */
package com.selnotro.atwork.infrastructure.model.orgization.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ContactModel;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An employee node of the organisation tree. Its id is the employee id; two nodes are equal when
 * their ids match.
 */
public class EmployeeResult extends ContactModel {

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("org_code")
    public String orgCode = "";

    @SerializedName("username")
    public String username = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("mobile")
    public String mobile = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("status")
    public String status = "";

    @SerializedName("job_title")
    public String jobTitle = "";

    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    public EmployeeResult() {
    }

    /** The tree node of an employee, for matching it against the tree. */
    public static EmployeeResult buildEmployee(Employee employee) {
        EmployeeResult result = new EmployeeResult();
        result.id = employee.id;
        result.userId = employee.userId;
        result.domainId = employee.domainId;
        result.orgCode = employee.orgCode;
        result.name = employee.getShowName();
        result.username = employee.username;
        result.avatar = employee.avatar;
        result.mobile = employee.mobile;
        result.email = employee.email;
        result.status = employee.status;
        result.pinyin = employee.pinyin;
        // A null position list leaves the default empty list in place. Otherwise the positions go
        // into a new list, so later adds or removes on the employee's list do not reach this node.
        if (employee.positions != null) {
            result.positions = new ArrayList<>(employee.positions);
            // The job title comes only from the first position, and only when that entry is
            // non-null. With positions [A, B], jobTitle is A's; an empty list leaves jobTitle as
            // "".
            if (!employee.positions.isEmpty() && employee.positions.get(0) != null) {
                result.jobTitle = employee.positions.get(0).jobTitle;
            }
        }
        return result;
    }

    public Employee toEmployee() {
        Employee employee = new Employee();
        employee.id = id;
        employee.userId = userId;
        employee.domainId = domainId;
        employee.orgCode = orgCode;
        employee.name = name;
        employee.username = username;
        employee.avatar = avatar;
        employee.mobile = mobile;
        employee.email = email;
        employee.status = status;
        employee.pinyin = pinyin;
        // Guards against a null list, which the parcel constructor produces when a null list was
        // written, and gives the Employee a list of its own.
        employee.positions = positions == null ? new ArrayList<>() : new ArrayList<>(positions);
        return employee;
    }

    @Override
    public ContactType type() {
        return ContactType.Employee;
    }

    @Override
    public String getTitle() {
        // A name from User.getNameFromProvider for this user wins; when that is null or empty, the
        // node's own name is shown.
        String remark = User.getNameFromProvider(userId);
        return TextUtils.isEmpty(remark) ? name : remark;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getPhone() {
        return mobile;
    }

    @Override
    public String getInfo() {
        // The contact's secondary line shows the job title, which buildEmployee takes from the
        // first position.
        return jobTitle;
    }

    /**
     * Reads the inherited ContactModel fields first and then this class's fields, matching
     * writeToParcel field by field. The booleans travel as ints, 1 for true and 0 for false.
     */
    protected EmployeeResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        pinyin = in.readString();
        level = in.readInt();
        selected = in.readInt() != 0;
        notAllowSelect = in.readInt() != 0;
        userId = in.readString();
        domainId = in.readString();
        orgCode = in.readString();
        username = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        email = in.readString();
        status = in.readString();
        jobTitle = in.readString();
        positions = in.createTypedArrayList(Position.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeInt(level);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(notAllowSelect ? 1 : 0);
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(orgCode);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(status);
        dest.writeString(jobTitle);
        dest.writeTypedList(positions);
    }

    public static final Parcelable.Creator<EmployeeResult> CREATOR = new Parcelable.Creator<EmployeeResult>() {
        @Override
        public EmployeeResult createFromParcel(Parcel in) {
            return new EmployeeResult(in);
        }

        @Override
        public EmployeeResult[] newArray(int size) {
            return new EmployeeResult[size];
        }
    };

    /**
     * Matches only on id and exact class, so two nodes for the same employee id are equal even
     * when their other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(id, ((EmployeeResult) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
