/*
 * Declares the JSON model of a response payload made of entry, in-app reward and subscription
 * reward lists. Each entry carries a count, id, label, weight, equipment list, timing from
 * DetailResponse and banner links, with each field bound to its key by JsonName.
 */
package app.model2;

import java.util.List;

import app.ads.BannerResponse;
import app.ads.DetailResponse;
import base.Model;
import serial.JsonName;

public class Response extends Model<Response.Payload> {
    public class Payload {
        @JsonName("")
        public List<Entry> entries;
        @JsonName("")
        public List<Reward> inApps;
        @JsonName("")
        public List<Reward> subs;
    }

    /**
     * Skill.Info also reuses this class, so changing its fields changes both models.
     */
    public class Entry {
        @JsonName("")
        public int count;
        @JsonName("")
        public int id;
        @JsonName("")
        public String label;
        @JsonName("")
        public float weight;
        @JsonName("")
        public List<Equip> equips;
        @JsonName("")
        public DetailResponse.DetailTiming timing;
        @JsonName("")
        public List<BannerResponse.BannerLink> links;
    }

    public class Equip {
        @JsonName("")
        public String slot;
        @JsonName("")
        public float power;
    }

    public class Stat {
        @JsonName("")
        public int kind;
        @JsonName("")
        public long value;
    }

    public class Tags {
        @JsonName("")
        public String primary;
        @JsonName("")
        public String secondary;
        @JsonName("")
        public String extra;
    }

    /**
     * Used for both the inApps and subs lists; the sku sits in a nested Name object, not on the
     * reward itself.
     */
    public class Reward {
        @JsonName("")
        public Name name;
        @JsonName("")
        public long amount;
    }

    public class Name {
        @JsonName("")
        public String sku;
    }
}
