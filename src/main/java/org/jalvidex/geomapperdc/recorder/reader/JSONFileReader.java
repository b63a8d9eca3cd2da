/*
 * Loads the text of a JSON document at construction from one of three places: a raw resource, an
 * asset, or a file at path/name. Instance getters then pull CSV export columns, point types, map
 * option entries, single values, users and projects out of that text. The static helpers read the
 * same kind of single values from a JSONObject the caller has already parsed, and the *OrDefault
 * variants put a caller default in place of the zero or empty fallback. Constructors that have no
 * Context get the application context from the Hal9000 singleton through the private constructor.
 */
package org.jalvidex.geomapperdc.recorder.reader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.model.GeoMapperProject;
import org.jalvidex.geomapperdc.model.GeoMapperUser;

/**
 * Reads a whole JSON document into json when it is constructed. Each getter parses that string
 * again. On a JSONException a getter logs it and returns what it has so far or its default (empty,
 * 0, 0.0f, false). With no document loaded, json is null and a getter returns its default.
 */
public class JSONFileReader {
	
	private Context context;
	/**
	 * Set once by the constructor. It is null when loading failed or when the file does not exist.
	 */
	private String json;
	private int resourceID;
	private File path; 
	private String name;
	private Hal9000 hal9000 = Hal9000.getInstance();
	
	public JSONFileReader(Context context, int resourceID){
		this.context = context;
		this.resourceID = resourceID;
		this.json = loadJSONFromResource();
	}

	public JSONFileReader(Context context, String name){
		this.context = context;
		this.name = name;
		this.json = loadJSONFromAsset(); 
	}
	
	/**
	 * No Context is set on this path, so only the file loader works.
	 */
	public JSONFileReader(File path, String name){
		this.path = path;
		this.name = name;
		this.json = loadJSONFromFile();
	}
	
	/**
	 * Supplies the application context for every constructor that chains to this().
	 */
	private JSONFileReader(){
		context = hal9000.getAppContext();
	}
	
	public JSONFileReader(String name){
		this();
		this.name = name;
		this.json = loadJSONFromAsset();
	}
	
	public JSONFileReader(int resourceID){
		this();
		this.resourceID = resourceID;
		this.json = loadJSONFromResource();
	}
	
	public JSONFileReader(String name, boolean isRaw){
		this(); 
		if(isRaw){
			// The text before the first dot becomes the resource name. For example, "config.json"
			// gives "config", which is looked up among the package's raw resources. An unknown
			// name gives id 0, and loadJSONFromResource then returns null.
			String nameInit = name.split("\\.")[0];
			resourceID = context.getResources().getIdentifier(nameInit, "raw", "org.jalvidex.geomapperdc");
			this.json = loadJSONFromResource();
		}
		else{
			this.name = name;
			this.json = loadJSONFromAsset();
		}
	}
	
	private String loadJSONFromResource(){
		String json = null;
		// Id 0 means no resource, so the result is null.
		if(resourceID != 0){
			try {
				InputStream is = context.getResources().openRawResource(resourceID);
				// The buffer is sized from available(), and the bytes are decoded as UTF-8.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, StandardCharsets.UTF_8);
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return json;
	}

	/**
	 * The name is resolved inside the app's assets. This method also writes the json field
	 * directly, and an IOException makes it return null.
	 */
	private String loadJSONFromAsset() {
		try {
			InputStream is = context.getAssets().open(name);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}
	
	
	private String loadJSONFromFile(){
		// Starts the field at "". A missing file returns null, which the constructor then stores
		// in json.
		json = "";
		File jsonFile = new File(path + File.separator + name);
		if(jsonFile.exists()){
			try {
				InputStream is = new FileInputStream(jsonFile);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, StandardCharsets.UTF_8);
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		else return null;
		return json;
	}
	
	/**
	 * Reads the array at root.exports.csv[elem] as strings. For example, with
	 * {"exports":{"csv":{"points":["lat","lon"]}}} and elem "points", the result is [lat, lon]. If
	 * an error occurs partway, the entries read before it are kept.
	 */
	public List<String> getCSVExport(String elem){
		List<String> csvExport = new ArrayList<String>();
		if(json == null) return csvExport;
		try {
			JSONObject root = new JSONObject(json), 
				       exports = new JSONObject(root.getJSONObject("exports").toString()),
				       csv = new JSONObject(exports.getJSONObject("csv").toString());
			JSONArray elArray = new JSONArray(csv.getJSONArray(elem).toString());
			for(int i = 0; i < elArray.length(); i++)
				csvExport.add(elArray.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return csvExport;
	}
	
	/**
	 * The string types.types is a space-separated list of keys, and each key names an array of
	 * {"type":{"type_name","ico_id"}} items. The result maps type_name to ico_id in the order
	 * found, and a repeated type_name overwrites the earlier value. For example, "types":"a b"
	 * reads arrays types.a and then types.b.
	 */
	public Map<String, String> getGeoPointTypes(){
		Map<String, String> types = new LinkedHashMap<String, String>();
		if(json == null) return types;
		try {
			JSONObject root = new JSONObject(json),
				       typesObject = new JSONObject(root.getJSONObject("types").toString());
			String[] typesList = typesObject.getString("types").split(" ");
			for(String typeStr : typesList){
				JSONArray typeArray = new JSONArray(typesObject.getJSONArray(typeStr).toString());
				for(int i = 0; i < typeArray.length(); i++){
					JSONObject typeJSON = typeArray.getJSONObject(i);
					String[] typeDetails = parseTypeObject(typeJSON);
					types.put(typeDetails[0], typeDetails[1]);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return types;
	}
	
	/**
	 * If "type" is not an object, the cast throws a ClassCastException, which the callers'
	 * JSONException handlers do not catch.
	 */
	private String[] parseTypeObject(JSONObject typeObj) throws JSONException{
		String[] typeDetails = new String[2];
		JSONObject typeNode = (JSONObject) typeObj.get("type");
		typeDetails[0] = typeNode.getString("type_name");
		typeDetails[1] = typeNode.getString("ico_id");
		return typeDetails;
	}
	
	/**
	 * Keeps, in their original order, the entries of the root array elemName that contain the key
	 * mapName. Unlike the other getters, the null check sits inside the try block.
	 */
	public List<JSONObject> getMapOptionsFromFile(String elemName, String mapName){
		List<JSONObject> mapOptions = new ArrayList<JSONObject>(); 
		try {
			if(json != null){
				JSONObject root = new JSONObject(json);
				JSONArray optionsArray = new JSONArray(root.getJSONArray(elemName).toString());
				for(int i = 0; i < optionsArray.length(); i++){
					JSONObject mapOption = optionsArray.getJSONObject(i);
					if(mapOption.has(mapName))
						mapOptions.add(mapOption);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapOptions;
	}
	
	/**
	 * Reads root[rootLevel][name]. It returns "" when json is null or the key path is missing.
	 */
	public String getStringFromObject(String rootLevel, String name){
		String elem = "";
		if(json == null) return elem;
		try {
			JSONObject root = new JSONObject(json); 
			elem = root.getJSONObject(rootLevel).getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public int getIntFromObject(String rootLevel, String name){
		int elem = 0;
		if(json == null) return elem;
		try {
			JSONObject root = new JSONObject(json); 
			elem = root.getJSONObject(rootLevel).getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public float getFloatFromObject(String rootLevel, String name){
		float elem = 0.0f;
		if(json == null) return elem;
		try {
			JSONObject root = new JSONObject(json); 
			double db = root.getJSONObject(rootLevel).getDouble(name);
			// BigDecimal.valueOf goes through Double.toString, so a stored 0.1 becomes 0.1f.
			elem = BigDecimal.valueOf(db).floatValue();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	/**
	 * Each item in root.users has the form {"user":{"name","surname"}}, and both fields are passed
	 * to GeoMapperUser in that order. A failing item stops the loop, but the users read before it
	 * are kept.
	 */
	public List<GeoMapperUser> getUsersFromFile(){
		List<GeoMapperUser> users = new ArrayList<GeoMapperUser>();
		if(json == null) return users;
		try {
			JSONObject root = new JSONObject(json);
			JSONArray usersArray = root.getJSONArray("users");
			for(int i = 0; i < usersArray.length(); i++){
				JSONObject userJSON = usersArray.getJSONObject(i);
				String[] userDetails = parseUserObject(userJSON);
				GeoMapperUser user = new GeoMapperUser(userDetails[0], userDetails[1]);
				users.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}
	
	private String[] parseUserObject(JSONObject userObj) throws JSONException{
		String[] userDetails = new String[2];
		JSONObject userNode = (JSONObject) userObj.get("user");
		userDetails[0] = userNode.getString("name");
		userDetails[1] = userNode.getString("surname");
		return userDetails;
	}
	
	/**
	 * Each item in root.projects has the form {"project":{"name"}}, and only the name is used to
	 * build the GeoMapperProject.
	 */
	public List<GeoMapperProject> getProjectsFromFile(){
		List<GeoMapperProject> projects = new ArrayList<GeoMapperProject>();
		if(json == null) return projects;
		try {
			JSONObject root = new JSONObject(json);
			JSONArray projectsArray = root.getJSONArray("projects");
			for(int i = 0; i < projectsArray.length(); i++){
				JSONObject projectJSON = projectsArray.getJSONObject(i);
				String[] projectDetails = parseProjectObject(projectJSON);
				GeoMapperProject project = new GeoMapperProject(projectDetails[0]);
				projects.add(project);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projects;
	}
	
	private String[] parseProjectObject(JSONObject projectObj) throws JSONException{
		// Only slot 0 is filled, and slot 1 stays null.
		String[] projectDetails = new String[2];
		JSONObject projectNode = (JSONObject) projectObj.get("project");
		projectDetails[0] = projectNode.getString("name");
		return projectDetails;
	}
	
	/**
	 * Getters
	 */
	
	public String getJson(){
		// Null when loading failed.
		return json;
	}
	
	/**
	 * Static part
	 */
	
	public static int getIntFromObject(JSONObject parser, String rootLevel, String name){
		// Works on an already parsed JSONObject, so no file or Context is needed. Missing keys
		// give 0.
		int elem = 0;
		try {
			elem = parser.getJSONObject(rootLevel).getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public static float getFloatFromObject(JSONObject parser, String rootLevel, String name){
		float elem = 0.0f;
		try {
			double db = parser.getJSONObject(rootLevel).getDouble(name);
			elem = BigDecimal.valueOf(db).floatValue();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public static String getStringFromObject(JSONObject parser, String rootLevel, String name){
		String elem = "";
		try { 
			elem = parser.getJSONObject(rootLevel).getString(name);

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public static boolean getBooleanFromObject(JSONObject parser, String rootLevel, String name){
		boolean elem = false;
		try { 
			elem = parser.getJSONObject(rootLevel).getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return elem;
	}
	
	public static int getIntValueOrDefault(JSONObject parser, String rootLevel, String name, int defValue){
		int value = getIntFromObject(parser, rootLevel, name);
		// A stored 0 cannot be told apart from a missing key. For example, {"a":{"n":0}} with
		// defValue 5 returns 5.
		return value != 0 ? value : defValue;
	}
	
	public static String getStringValueOrDefault(JSONObject parser, String rootLevel, String name, String defValue){
		String value = getStringFromObject(parser, rootLevel, name);
		// An empty stored string is likewise replaced by defValue, the same as a missing key.
		return !value.equals("") ? value : defValue;
	}
	
}
