package app.model2;

import java.util.List;

import app.ads.BannerResponse;
import app.ads.DetailResponse;
import base.Model;
import serial.Field2;

public class Response extends Model<Response.Payload> {
    public class Payload {
        @Field2("")
        public List<Entry> entries;
        @Field2("")
        public List<Reward> inApps;
        @Field2("")
        public List<Reward> subs;
    }

    public class Entry {
        @Field2("")
        public int count;
        @Field2("")
        public int id;
        @Field2("")
        public String label;
        @Field2("")
        public float weight;
        @Field2("")
        public List<Equip> equips;
        @Field2("")
        public DetailResponse.DetailTiming timing;
        @Field2("")
        public List<BannerResponse.BannerLink> links;
    }

    public class Equip {
        @Field2("")
        public String slot;
        @Field2("")
        public float power;
    }

    public class Stat {
        @Field2("")
        public int kind;
        @Field2("")
        public long value;
    }

    public class Tags {
        @Field2("")
        public String primary;
        @Field2("")
        public String secondary;
        @Field2("")
        public String extra;
    }

    public class Reward {
        @Field2("")
        public Name name;
        @Field2("")
        public long amount;
    }

    public class Name {
        @Field2("")
        public String sku;
    }
}
