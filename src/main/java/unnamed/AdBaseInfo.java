/*
 * A mutable bean of six position fields. Equality and hashing cover all six, so two objects with
 * the same values are equal and hash alike, for example as map keys.
 */
package unnamed;

import java.util.Objects;

/**
 * The position part of an ad's info: the app's position id and name, the SDK's virtual position
 * id and name, and the position type; {@link AdPositionInfo} adds the request and ad fields.
 */
public class AdBaseInfo {
    private String cpAdPosId;
    private String vAdPosId;
    private String vadPosName;
    private String adPosName;
    private int adPositionType;
    private String adPositionTypeName;

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    /**
     * Part of the equals contract with subclasses. A subclass that overrides this to accept only
     * its own type will refuse equality with a plain AdBaseInfo, from either side.
     */
    public boolean canEqual(Object other) {
        return other instanceof AdBaseInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdBaseInfo)) {
            return false;
        }
        AdBaseInfo other = (AdBaseInfo) o;
        // Asks the other object's canEqual with this one, so a.equals(b) and b.equals(a) agree
        // even when one is a subclass. It then compares adPositionType by value and the strings
        // with Objects.equals, where two nulls count as equal.
        return other.canEqual(this)
                && adPositionType == other.adPositionType
                && Objects.equals(cpAdPosId, other.cpAdPosId)
                && Objects.equals(vAdPosId, other.vAdPosId)
                && Objects.equals(vadPosName, other.vadPosName)
                && Objects.equals(adPosName, other.adPosName)
                && Objects.equals(adPositionTypeName, other.adPositionTypeName);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(cpAdPosId, vAdPosId, vadPosName, adPosName, adPositionType, adPositionTypeName);
    }
}
