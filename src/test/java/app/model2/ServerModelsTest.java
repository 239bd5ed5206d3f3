/*
 * Round-trips each server model through JsonMapper. Every sample is parsed into its class and
 * written back, and the output must equal the sample as a JSON tree. Comparing parsed trees rather
 * than strings lets key order differ, so the check is that every field name maps both ways and
 * that nothing is dropped or added.
 */
package app.model2;

import static org.junit.Assert.assertEquals;

import com.appsflyer.JsonMapper;
import com.google.gson.JsonParser;

import org.junit.Test;

import app.model.ConfigModel;
import config.ConfigRecord;
import payload.Payload;

public class ServerModelsTest {

    @Test
    public void modelsGoToAndFromJsonUnderTheirFieldNames() {
        String response = "{\"code\":0,\"message\":\"ok\",\"data\":{\"entries\":[{\"count\":2,\"id\":7,\"label\":\"gold\","
                + "\"weight\":0.5,\"equips\":[{\"slot\":\"head\",\"power\":1.5}]}],\"inApps\":[{\"name\":{\"sku\":\"gems_100\"},"
                + "\"amount\":100}],\"subs\":[]}}";
        String skill = "{\"code\":0,\"data\":[{\"cost\":3,\"rate\":0.25,\"id\":1,\"name\":\"dash\",\"label\":{\"text\":\"Dash\"}}]}";
        // Each row pairs a model class with a sample that fills all its fields, including nested
        // objects and lists.
        Object[][] models = {{Response.class, response}, {Skill.class, skill},
                {GameConfig.class, "{\"code\":1,\"message\":\"no\",\"data\":{\"profile\":{\"vip\":true,\"nickname\":\"ann\"},"
                        + "\"settings\":{\"key\":\"k\",\"value\":\"v\",\"version\":1,\"limit\":2},\"token\":\"t\",\"id\":9,"
                        + "\"extras\":{\"lang\":\"en\"}}}"},
                {Quest.class, "{\"code\":0,\"data\":{\"id\":12}}"},
                {ConfigModel.class, "{\"name\":\"banner\",\"version\":2,\"timeout\":30,\"items\":[{\"weight\":5,\"id\":1,"
                        + "\"label\":\"a\",\"value\":\"x\"}]}"},
                {ConfigRecord.class, "{\"level\":3,\"value\":\"v\",\"label\":\"l\",\"count\":1,\"tag\":\"t\"}"},
                {Payload.class, "{\"name\":\"sku\",\"value\":\"gems_100\"}"}};
        for (Object[] model : models) {
            Object parsed = JsonMapper.getInstance().fromJson((String) model[1], (Class<?>) model[0]);
            // Re-parsing the written JSON means a field that is written under another name, or
            // left out, fails the equality.
            assertEquals(JsonParser.parseString((String) model[1]), JsonParser.parseString(JsonMapper.getInstance().toJson(parsed)));
        }
        // These direct reads confirm that nested values land in the expected fields. A round trip
        // alone would pass even if a field were mapped to the wrong member in both directions.
        assertEquals("gems_100", JsonMapper.getInstance().fromJson(response, Response.class).data.inApps.get(0).name.sku);
        assertEquals("Dash", JsonMapper.getInstance().fromJson(skill, Skill.class).data.get(0).label.text);
    }
}
