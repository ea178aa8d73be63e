/*
 * Holds one captured chat message: its original text, numbered Variables that mark spans of that
 * text, optional replacement texts for the chat line, title, subtitle and action bar, and a hidden
 * flag. getMessageFormat turns the original text into a pattern with %n in place of each variable
 * span, and ChatEditor matches incoming chat against that pattern. The message persists through
 * its Folder. serialize and deserialize convert to and from JSON, and the output setters plus
 * addVariable and removeVariable call save right away.
 */
package me.DorleTo.UltraCustomizer.messageSystem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.base.visual.Text;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public class Message {

    private Folder folder;
    private String uid;

    private String originalMessage;
    /**
     * Keys are the n of %n; each Variable gives a start and end position in originalMessage.
     */
    private Map<Integer, Variable> variables;

    /**
     * null means the output is not used; the has* methods test exactly this.
     */
    private String editedMessage;
    private String mainTitle;
    private String subTitle;
    private String actionbar;

    private boolean hidden;

    private Message(Folder folder, String uid, String originalMessage, boolean hidden){
        this.folder = folder;
        this.uid = uid;

        this.originalMessage = originalMessage;
        this.variables = new HashMap<>();

        this.editedMessage = null;
        this.mainTitle = null;
        this.subTitle = null;
        this.actionbar = null;

        this.hidden = hidden;
    }

    public static Message newMessage(Folder folder, String message){
        // New ids are the first six characters of a random UUID.
        return new Message(folder, UUID.randomUUID().toString().substring(0, 6), message, false);
    }

    public static Message deserialize(Folder folder, JsonObject json){
        String uid = json.get("uid").getAsString();
        String originalMessage = json.get("message").getAsString();
        // hidden is only written when true, so an absent key reads as false.
        boolean hidden = json.has("hidden") && json.get("hidden").getAsBoolean();

        Message message = new Message(folder, uid, originalMessage, hidden);

        JsonObject variables = json.getAsJsonObject("variables");

        for (Map.Entry<String, JsonElement> entry : variables.entrySet()) {
            // JSON keys are the variable numbers as text and are parsed back with Integer.valueOf.
            message.variables.put(Integer.valueOf(entry.getKey()), new Variable((JsonObject) entry.getValue()));
        }

        // Absent optional keys restore null, matching serialize, which omits null outputs.
        message.editedMessage = json.has("editedMessage") ? json.get("editedMessage").getAsString() : null;
        message.mainTitle = json.has("mainTitle") ? json.get("mainTitle").getAsString() : null;
        message.subTitle = json.has("subTitle") ? json.get("subTitle").getAsString() : null;
        message.actionbar = json.has("actionbar") ? json.get("actionbar").getAsString() : null;

        return message;
    }

    public JsonObject serialize(){
        JsonObject json = new JsonObject();

        json.addProperty("uid", this.uid);
        json.addProperty("message", this.originalMessage);
        if(this.hidden) json.addProperty("hidden", true);

        JsonObject variables = new JsonObject();

        for (Map.Entry<Integer, Variable> entry : this.variables.entrySet()) {
            variables.add(entry.getKey() + "", entry.getValue().serialize());
        }

        json.add("variables", variables);

        if(this.editedMessage != null) json.addProperty("editedMessage", this.editedMessage);
        if(this.mainTitle != null) json.addProperty("mainTitle", this.mainTitle);
        if(this.subTitle != null) json.addProperty("subTitle", this.subTitle);
        if(this.actionbar != null) json.addProperty("actionbar", this.actionbar);

        return json;
    }

    public boolean hasMessageEdited(){
        return this.editedMessage != null;
    }

    public boolean hasMainTitle(){
        return this.mainTitle != null;
    }

    public boolean hasSubTitle(){
        return this.subTitle != null;
    }

    public boolean hasActionbar(){
        return this.actionbar != null;
    }

    public void setEditedFormat(String replacement){
        this.editedMessage = replacement;
        save();
    }

    public void setMainTitle(String replacement){
        this.mainTitle = replacement;
        save();
    }

    public void setSubTitle(String replacement){
        this.subTitle = replacement;
        save();
    }

    public void setActionbar(String replacement){
        this.actionbar = replacement;
        save();
    }

    public String getEditedFormat(){
        // Text.color is applied only to a set value; an unset one is returned as null.
        return hasMessageEdited() ? Text.color(this.editedMessage) : this.editedMessage;
    }

    public String getMainTitle(){
        return hasMainTitle() ? Text.color(this.mainTitle) : this.mainTitle;
    }

    public String getSubTitle(){
        return hasSubTitle() ? Text.color(this.subTitle) : this.subTitle;
    }

    public String getActionbar(){
        return hasActionbar() ? Text.color(this.actionbar) : this.actionbar;
    }

    public String getOriginalMessage(){
        return this.originalMessage;
    }

    public Map<Integer, Variable> getVariables(){
        return this.variables;
    }

    public String getMessageFormat(){
        StringBuilder newMessage = new StringBuilder(originalMessage);

        // Spans are replaced from the highest start position down, so each replacement leaves the
        // positions of earlier spans unchanged. Example: "Hello Bob you have 5" with %1 at 6..9
        // and %2 at 19..20 becomes "Hello Bob you have %2" and then "Hello %1 you have %2".
        for(Map.Entry<Integer, Variable> entry : this.variables.entrySet().stream().sorted(Comparator.comparing(v -> v.getValue().getStartPos(), Comparator.reverseOrder())).collect(Collectors.toList())){
            // The end position is exclusive, as StringBuilder.replace treats it.
            newMessage.replace(entry.getValue().getStartPos(), entry.getValue().getEndPos(), "%" + entry.getKey());
        }

        return Text.color(newMessage.toString());
    }

    public void addVariable(int num, Variable var){
        this.variables.put(num, var);
        save();
    }

    public void removeVariable(int index){
        this.variables.remove(index);
        save();
    }

    public String getUid(){
        return this.uid;
    }

    public void save() {
        // The folder stores this message; save and remove delegate all persistence to it.
        folder.save(this);
    }

    public void remove() {
        folder.delete(this);
    }

    public Folder getFolder(){
        return this.folder;
    }

    public boolean isHidden(){
        return this.hidden;
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }
}
