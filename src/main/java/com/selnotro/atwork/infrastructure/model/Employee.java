/*
 * Models one organisation membership so it can be shown in pickers and lists through
 * `ShowListItem` and passed through a `Parcel` via `writeToParcel` and `CREATOR`. The `Parcel`
 * constructor reads fields in exactly the order `writeToParcel` writes them. That includes the
 * transient selection and online flags, which Gson skips but parcelling keeps. Display methods
 * build on each other: `getTitle` prefers a name from `User.getNameFromProvider` and otherwise
 * uses `getShowName`, while `getInfo` shows the primary position through
 * `getLastTwoShowJobTitleFrom`. `toUser` copies the shared profile fields into a `User`, and
 * equality and hashing use only the employee id.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.employee.EmployeePropertyRecord;
import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.selnotro.atwork.infrastructure.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A user's membership of one organisation: the employee record, its positions and properties.
 * Two employees are equal when their employee ids match.
 */
public class Employee implements ShowListItem {

    /** The organisation the employee belongs to. */
    public static class OrgInfo implements Parcelable {
        @SerializedName("org_code")
        public String orgCode;

        @SerializedName("org_name")
        public String orgName;

        public OrgInfo() {
        }

        /**
         * Must read `orgCode` then `orgName`, the order `writeToParcel` writes them; swapping
         * either side would silently exchange the two values.
         */
        protected OrgInfo(Parcel in) {
            orgCode = in.readString();
            orgName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orgCode);
            dest.writeString(orgName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets a `Parcel` rebuild an `OrgInfo`, as `Employee`'s constructor does through
         * `readParcelable` with `OrgInfo`'s class loader.
         */
        public static final Creator<OrgInfo> CREATOR = new Creator<OrgInfo>() {
            @Override
            public OrgInfo createFromParcel(Parcel in) {
                return new OrgInfo(in);
            }

            @Override
            public OrgInfo[] newArray(int size) {
                return new OrgInfo[size];
            }
        };
    }

    @SerializedName("id")
    public String id = "";

    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("org_code")
    public String orgCode = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("alias")
    public String alias = "";

    @SerializedName("username")
    public String username = "";

    @SerializedName("avatar")
    public String avatar = "";

    @SerializedName("status")
    public String status = "";

    @SerializedName("mobile")
    public String mobile = "";

    @SerializedName("email")
    public String email = "";

    @SerializedName("gender")
    public String gender = "";

    @SerializedName("pinyin")
    public String pinyin = "";

    @SerializedName("initial")
    public String initial = "";

    /**
     * Zero when the server sends no level; parcelled with `writeInt`/`readInt`.
     */
    @SerializedName("classified_level")
    public int classifiedLevel = 0;

    @SerializedName("org_info")
    public OrgInfo orgInfo;

    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    @SerializedName("properties")
    public List<EmployeePropertyRecord> properties = new ArrayList<>();

    /**
     * `transient` keeps these UI flags out of Gson, but they still travel through `writeToParcel`
     * as the ints 1 and 0.
     */
    public transient boolean mSelect = false;

    public transient boolean mOnline = false;

    public Employee() {
    }

    /**
     * The field order must mirror `writeToParcel` exactly: the strings, the level, `orgInfo`, the
     * two typed lists, then the two flags. A list written as null by `writeTypedList` comes back
     * as null from `createTypedArrayList`, replacing the empty default.
     */
    protected Employee(Parcel in) {
        id = in.readString();
        userId = in.readString();
        domainId = in.readString();
        orgCode = in.readString();
        name = in.readString();
        alias = in.readString();
        username = in.readString();
        avatar = in.readString();
        status = in.readString();
        mobile = in.readString();
        email = in.readString();
        gender = in.readString();
        pinyin = in.readString();
        initial = in.readString();
        classifiedLevel = in.readInt();
        orgInfo = in.readParcelable(OrgInfo.class.getClassLoader());
        positions = in.createTypedArrayList(Position.CREATOR);
        properties = in.createTypedArrayList(EmployeePropertyRecord.CREATOR);
        // Any non-zero int reads as true; `writeToParcel` writes only 1 or 0.
        mSelect = in.readInt() != 0;
        mOnline = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(domainId);
        dest.writeString(orgCode);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(status);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(pinyin);
        dest.writeString(initial);
        dest.writeInt(classifiedLevel);
        // `writeParcelable` stores the class name too, so a null `orgInfo` is written and read
        // back as null.
        dest.writeParcelable(orgInfo, flags);
        dest.writeTypedList(positions);
        dest.writeTypedList(properties);
        dest.writeInt(mSelect ? 1 : 0);
        dest.writeInt(mOnline ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    /** The first non-empty of alias, name and username. */
    public String getShowName() {
        // `TextUtils.isEmpty` treats null and "" alike, so an empty alias falls through to name.
        // `username` is returned even when it too is empty or null.
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return username;
    }

    /** The node paths (ids) of all positions, in order. */
    public List<String> getPosPaths() {
        // Null positions and empty paths are skipped, so the result can be shorter than
        // `positions` but is never null.
        List<String> paths = new ArrayList<>();
        if (positions != null) {
            for (Position position : positions) {
                if (position != null && !TextUtils.isEmpty(position.path)) {
                    paths.add(position.path);
                }
            }
        }
        return paths;
    }

    /**
     * The primary position shown by its last two node names and job title, e.g. "Dept/Team Manager".
     */
    public String getLastTwoShowJobTitleFrom() {
        // Only the first position counts; a null list, an empty list or a null first entry gives
        // "".
        if (positions == null || positions.isEmpty() || positions.get(0) == null) {
            return "";
        }
        Position position = positions.get(0);
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(position.fullNamePath)) {
            // Empty pieces from leading, trailing or doubled slashes are dropped, so
            // "/Corp/Dept//Team/" gives [Corp, Dept, Team].
            for (String node : position.fullNamePath.split("/")) {
                if (!TextUtils.isEmpty(node)) {
                    names.add(node);
                }
            }
        }
        // `Math.max` keeps the start at 0 when there are fewer than two names. For [Corp, Dept,
        // Team] this is subList(1, 3), giving "Dept/Team"; for [Corp] it is subList(0, 1), giving
        // "Corp".
        List<String> lastTwo = names.subList(Math.max(0, names.size() - 2), names.size());
        String result = TextUtils.join("/", lastTwo);
        if (!TextUtils.isEmpty(position.jobTitle)) {
            // The job title follows a space, or stands alone when there are no node names:
            // "Dept/Team" with "Manager" gives "Dept/Team Manager".
            result = TextUtils.isEmpty(result) ? position.jobTitle : result + " " + position.jobTitle;
        }
        return result;
    }

    /**
     * The primary position shown by its last three node names and job title, e.g.
     * "Company/Dept/Team Manager".
     */
    public String getPositionThreeShowStr() {
        if (positions == null || positions.isEmpty() || positions.get(0) == null) {
            return "";
        }
        Position position = positions.get(0);
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(position.fullNamePath)) {
            for (String node : position.fullNamePath.split("/")) {
                if (!TextUtils.isEmpty(node)) {
                    names.add(node);
                }
            }
        }
        // Same steps as the two-name version but keeps three names: [Group, Corp, Dept, Team]
        // becomes subList(1, 4), giving "Corp/Dept/Team".
        String result = TextUtils.join("/", names.subList(Math.max(0, names.size() - 3), names.size()));
        if (!TextUtils.isEmpty(position.jobTitle)) {
            result = TextUtils.isEmpty(result) ? position.jobTitle : result + " " + position.jobTitle;
        }
        return result;
    }

    /**
     * Copies only the profile fields, with `mobile` becoming the user's phone; `id`, `orgCode`,
     * `alias`, `gender`, `classifiedLevel`, `orgInfo`, positions and properties are not carried
     * over.
     */
    public User toUser() {
        User user = new User();
        user.mUserId = userId;
        user.mDomainId = domainId;
        user.mName = name;
        user.mUsername = username;
        user.mAvatar = avatar;
        user.mStatus = status;
        user.mPhone = mobile;
        user.mEmail = email;
        user.mPinyin = pinyin;
        user.mInitial = initial;
        return user;
    }

    @Override
    public String getTitle() {
        // A non-empty name from `User.getNameFromProvider` for this `userId` wins over the
        // employee's own names.
        String remark = User.getNameFromProvider(userId);
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        String remarkPinyin = User.getNamePinyinFromProvider(userId);
        if (!TextUtils.isEmpty(remarkPinyin)) {
            return remarkPinyin;
        }
        // Provider pinyin is returned as given; the employee's own pinyin is lower-cased with the
        // device's default locale, and null becomes "".
        return pinyin == null ? "" : pinyin.toLowerCase(Locale.getDefault());
    }

    @Override
    public String getTitleI18n(Context context) {
        return getTitle();
    }

    @Override
    public String getParticipantTitle() {
        // Unlike `getTitle`, this ignores the provider name and uses only alias, name or username.
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the user id, while `getBizId` returns the employee record id. The same user in two
     * organisations therefore shares `getId` but not `getBizId`.
     */
    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getBizId() {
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
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean isSelect) {
        mSelect = isSelect;
    }

    @Override
    public String getPhone() {
        return mobile;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public String getInfo() {
        // Recomputed on every call from the first position.
        return getLastTwoShowJobTitleFrom();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because it compares classes with `getClass`, a subclass instance never equals an
        // `Employee`, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(id, ((Employee) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that `equals` compares, so two employees with null ids are equal and
        // both hash to 0.
        return Objects.hashCode(id);
    }
}
