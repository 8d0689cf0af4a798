package com.evtelio.android.data.bean;

import com.evtelio.android.data.DataAccessor;

import java.io.Serializable;

/**
 * 所有接口数据 bean 的基类，T 为对应的 greenDAO 实体
 */
public abstract class IBean<T> implements Serializable {

    // 服务器端 id
    private long oid;
    // 本地数据库 id
    private Long id;
    private int status;
    private long create_time;
    private long update_time;

    public IBean() {
    }

    /**
     * 从数据库实体读取
     */
    public abstract void fromDao(T data);

    /**
     * 转换成数据库实体，没有对应的表时返回 null
     */
    public abstract T toDao();

    /**
     * 保存到本地数据库，返回行 id
     */
    public Long save() {
        T data = toDao();
        if (data == null) {
            return 0l;
        }
        return DataAccessor.save(data);
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
