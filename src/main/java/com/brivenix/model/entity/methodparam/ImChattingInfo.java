/*
 * Describes a request to open an instant-messaging chat: the target user, an optional property
 * card, a draft, content, receivers and where to jump afterwards. Gson fills it from JSON through
 * the keys on the fields. It also travels between Android components as a Parcelable, and the
 * nested user and property types are written into the same parcel. A Parcel holds values by
 * position, not by name, so the Parcel constructor and writeToParcel must handle the same fields
 * in the same order. Validity hinges on the nested user's uid.
 */
package com.brivenix.model.entity.methodparam;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.plugin.Validable;

import java.util.ArrayList;
import java.util.List;

public class ImChattingInfo implements Parcelable, Validable {

    /**
     * Filled from the JSON key "forwardPageInfo", so search for that key, not the field name, when
     * tracing input.
     */
    @SerializedName("forwardPageInfo")
    private PageJumpInfo pageJumpInfo;
    @SerializedName("conversationDraft")
    private String conversationDraft;
    @SerializedName("type")
    private String type;
    @SerializedName("receiversID")
    private ArrayList<String> receiversIdList;
    @SerializedName("repeat")
    private String repeat;
    @SerializedName("imUserInfo")
    private IMUserInfo imUserInfo;
    /**
     * Filled from the top-level JSON key "imUid", which is separate from the imUid inside
     * "imUserInfo". isValid checks only the nested one, so {"imUid":"42"} on its own still gives
     * false.
     */
    @SerializedName("imUid")
    private String imTargetUid;
    @SerializedName("content")
    private String content;
    @SerializedName("houseInfo")
    private HouseInfo houseInfo;

    public ImChattingInfo() {
    }

    protected ImChattingInfo(Parcel in) {
        // The read order (user, property, page jump, draft, type, content, receivers) matches
        // writeToParcel one to one. Each class loader lets readParcelable find that type's
        // CREATOR, and a null written by writeParcelable reads back as null.
        imUserInfo = in.readParcelable(IMUserInfo.class.getClassLoader());
        houseInfo = in.readParcelable(HouseInfo.class.getClassLoader());
        pageJumpInfo = in.readParcelable(PageJumpInfo.class.getClassLoader());
        conversationDraft = in.readString();
        type = in.readString();
        content = in.readString();
        // Returns a new ArrayList, or null if writeStringList was given null.
        receiversIdList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here needs the same change at the same position in the Parcel constructor.
        // Otherwise every later field reads the wrong value.
        dest.writeParcelable(imUserInfo, flags);
        dest.writeParcelable(houseInfo, flags);
        dest.writeParcelable(pageJumpInfo, flags);
        dest.writeString(conversationDraft);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeStringList(receiversIdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray creates
     * typed arrays for batches of them.
     */
    public static final Creator<ImChattingInfo> CREATOR = new Creator<ImChattingInfo>() {
        @Override
        public ImChattingInfo createFromParcel(Parcel in) {
            return new ImChattingInfo(in);
        }

        @Override
        public ImChattingInfo[] newArray(int size) {
            return new ImChattingInfo[size];
        }
    };

    public IMUserInfo getImUserInfo() {
        // Never returns null. The first call with no user creates an empty IMUserInfo and stores
        // it, so edits made through the returned object stay on this instance. After that, the
        // null check in isValid passes, but an unset uid still gives false.
        if (imUserInfo == null)
            imUserInfo = new IMUserInfo();
        return imUserInfo;
    }

    public void setImUserInfo(IMUserInfo imUserInfo) {
        this.imUserInfo = imUserInfo;
    }

    public HouseInfo getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(HouseInfo houseInfo) {
        this.houseInfo = houseInfo;
    }

    @Override
    public boolean isValid() {
        // The null check guards the getImUid call, because this reads the field directly instead
        // of going through the lazy getter. For example, a user whose imUid is "" gives false, and
        // imUid "7" gives true.
        return imUserInfo != null  && !TextUtils.isEmpty(imUserInfo.getImUid());
    }

    /**
     * Holds the chat partner's uid and name. The fields have no SerializedName keys, so Gson
     * matches the JSON keys "imUid" and "imName" by field name.
     */
    public static class IMUserInfo implements Parcelable {
        private String imUid;
        private String imName;

        public IMUserInfo() {
        }

        protected IMUserInfo(Parcel in) {
            // Reads uid, then name, the same order writeToParcel uses.
            imUid = in.readString();
            imName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imUid);
            dest.writeString(imName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
            @Override
            public IMUserInfo createFromParcel(Parcel in) {
                return new IMUserInfo(in);
            }

            @Override
            public IMUserInfo[] newArray(int size) {
                return new IMUserInfo[size];
            }
        };

        public String getImUid() {
            return imUid;
        }

        public void setImUid(String imUid) {
            this.imUid = imUid;
        }

        public String getImName() {
            return imName;
        }

        public void setImName(String imName) {
            this.imName = imName;
        }
    }

    /**
     * Property card data for the chat. It counts as valid once it has a title, and toString emits
     * it as a JSON-like fragment.
     */
    public static class HouseInfo implements Parcelable, Validable {
        private String houseUnitsAndArea;
        private String title;
        private String price;
        private String housePicUrl;
        private String houseId;
        private List<String> labels;
        private String units;
        private String garden;
        private String style;

        public HouseInfo() {
        }

        protected HouseInfo(Parcel in) {
            // The order here (picture URL, title, units and area, price, units, garden, labels,
            // id, style) differs from declaration order. It only has to match writeToParcel.
            housePicUrl = in.readString();
            title = in.readString();
            houseUnitsAndArea = in.readString();
            price = in.readString();
            units = in.readString();
            garden = in.readString();
            labels = in.createStringArrayList();
            houseId = in.readString();
            style = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(housePicUrl);
            dest.writeString(title);
            dest.writeString(houseUnitsAndArea);
            dest.writeString(price);
            dest.writeString(units);
            dest.writeString(garden);
            dest.writeStringList(labels);
            dest.writeString(houseId);
            dest.writeString(style);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {
            @Override
            public HouseInfo createFromParcel(Parcel in) {
                return new HouseInfo(in);
            }

            @Override
            public HouseInfo[] newArray(int size) {
                return new HouseInfo[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public HouseInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getHousePicUrl() {
            return housePicUrl;
        }

        public HouseInfo setHousePicUrl(String housePicUrl) {
            this.housePicUrl = housePicUrl;
            return this;
        }

        public String getPrice() {
            return price;
        }

        public HouseInfo setPrice(String price) {
            this.price = price;
            return this;
        }

        public String getHouseUnitsAndArea() {
            return houseUnitsAndArea;
        }

        public HouseInfo setHouseUnitsAndArea(String houseUnitsAndArea) {
            this.houseUnitsAndArea = houseUnitsAndArea;
            return this;
        }

        public String getUnits() {
            return units;
        }

        public HouseInfo setUnits(String units) {
            this.units = units;
            return this;
        }

        public String getGarden() {
            return garden;
        }

        public HouseInfo setGarden(String garden) {
            this.garden = garden;
            return this;
        }

        public List<String> getLabels() {
            return labels;
        }

        public HouseInfo setLabels(List<String> labels) {
            this.labels = labels;
            return this;
        }

        public String getHouseId() {
            return houseId;
        }

        public HouseInfo setHouseId(String houseId) {
            this.houseId = houseId;
            return this;
        }

        public String getStyle() {
            return style;
        }

        public HouseInfo setStyle(String style) {
            this.style = style;
            return this;
        }

        @Override
        public boolean isValid() {
            // Only the title counts; price, picture and id may be null.
            return !TextUtils.isEmpty(title);
        }

        /**
         * Builds a fragment keyed "houseInfo" with no outer braces, and style is left out. Null
         * fields appear as the text null inside quotes. Labels are joined with commas, e.g.
         * ["a","b"]. A null or empty list gives [].
         */
        @Override
        public String toString() {
            String labelStr = "[";
            if (labels != null && labels.size() > 0) {
                // The comma is chosen by length: labelStr is "[" (length 1) before the first
                // label. For labels a and b it grows "[" → "[\"a\"" → "[\"a\",\"b\"".
                for (String label : labels)
                    labelStr += ((labelStr.length() > 1 ? "," : "") + "\"" + label + "\"");
            }
            labelStr += "]";
            return "\"houseInfo\":{\"housePicUrl\":\"" + housePicUrl + "\",\"title\":\"" + title + "\",\"houseUnitsAndArea\":\"" + houseUnitsAndArea + "\",\"price\":\"" + price
                    + "\",\"units\":\"" + units + "\",\"garden\":\"" + garden + "\",\"houseId\":\"" + houseId + "\",\"labels\":" + labelStr + "}";
        }
    }


    public PageJumpInfo getPageJumpInfo() {
        return pageJumpInfo;
    }

    public ImChattingInfo setPageJumpInfo(PageJumpInfo pageJumpInfo) {
        this.pageJumpInfo = pageJumpInfo;
        return this;
    }

    public String getConversationDraft() {
        return conversationDraft;
    }

    public ImChattingInfo setConversationDraft(String conversationDraft) {
        this.conversationDraft = conversationDraft;
        return this;
    }

    public String getType() {
        return type;
    }

    public ImChattingInfo setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<String> getReceiversIdList() {
        return receiversIdList;
    }

    public ImChattingInfo setReceiversIdList(ArrayList<String> receiversIdList) {
        this.receiversIdList = receiversIdList;
        return this;
    }

    public String getRepeat() {
        return repeat;
    }

    public ImChattingInfo setRepeat(String repeat) {
        this.repeat = repeat;
        return this;
    }

    public String getImTargetUid() {
        return imTargetUid;
    }

    public ImChattingInfo setImTargetUid(String imTargetUid) {
        this.imTargetUid = imTargetUid;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ImChattingInfo setContent(String content) {
        this.content = content;
        return this;
    }
}
