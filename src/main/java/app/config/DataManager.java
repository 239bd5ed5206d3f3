package app.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.Api;
import app.config2.AppContext;
import app.protocol.messages.MessageNames;
import app.splash.AppUtils;

/**
 * The server tasks of the script: each goes to the game server through api.Api as a Task.
 * Config items (a JSON object of values, from the script or from the server's answer to a
 * refresh) join the settings the app holds (app.config2.AppContext's params).
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    /** A task for the server: what the script gave. */
    public static class Task {
        public int code;
        public String action;
        public List<Integer> ids;
        public Map<String, String> params;
        public String value;
    }

    public static DataManager getInstance() {
        return instance;
    }

    private void send(Task task) {
        Api.getInstance().send(MessageNames.info, task, message -> {
        });
    }

    /** Asks the server for the config. */
    public void requestRefresh() {
        Api.getInstance().send(MessageNames.getPMaxConfigRequest, new Task(), message -> parseItems(message.body));
    }

    public void dispatchParsedRequest(String action) {
        Task task = new Task();
        task.action = action;
        send(task);
    }

    public void requestByIds(List<Integer> ids) {
        Task task = new Task();
        task.ids = ids;
        send(task);
    }

    public void requestWithParams(int code, Map<String, String> params) {
        Task task = new Task();
        task.code = code;
        task.params = params;
        send(task);
    }

    public void requestWithParam(int code, String value) {
        Task task = new Task();
        task.code = code;
        task.value = value;
        send(task);
    }

    /** Takes the values of a JSON object into the settings the app holds. */
    public void parseItems(String json) {
        Map<String, String> items = AppUtils.parseJsonToMap(json);
        if (items != null) {
            Map<String, String> params = new HashMap<>(AppContext.getParams());
            params.putAll(items);
            AppContext.setParams(params);
        }
    }
}
