/*
 * Immutable record of four strings: name, id, creation date and file id. CarInfoEntity can carry
 * one for a car.
 */
package com.elrara.apps.vtr.vtr;

import java.io.Serializable;

public class VCardEntity implements Serializable {
    private String _name;
    private String _id;
    private String _createDate;
    private String _fileId;

    public VCardEntity(String name, String id, String createDate, String fileId){
        _name = name;
        _id = id;
        _createDate = createDate;
        _fileId = fileId;
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _id;
    }

    public String getCreateDate() {
        return _createDate;
    }

    public String getFileId() {
        return _fileId;
    }
}
