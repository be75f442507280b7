package cn.j0.pdflibrary.bean;

/**
 * The signed-in user of the reader. One instance per process: its user id names the book files
 * (see Book.getBookFmFileName) and its fields are what BookDBManager.insertUser stores.
 */
public class Users {
    private static Users instance;

    private String user_id;
    private String md5_user_id;
    private String name;
    private String nickname;
    private String key;
    private int sex;

    public static synchronized Users getInstance() {
        if (instance == null) {
            instance = new Users();
        }
        return instance;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMd5_user_id() {
        return md5_user_id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getKey() {
        return key;
    }

    public int getSex() {
        return sex;
    }
}
