/*
 * Builds the request body that lists the checked persons of an ApplicationRecord. The constructor
 * copies the record's id and task number, then walks its persons and passes each checked one to
 * addInfo, which wraps it in an Info. Info copies a person's fields and runs the id number through
 * StringUtils.encodeIdNo. For the id image, person image and video it keeps only the file name,
 * not the full path. taskNumber can overwrite the copied task number afterwards, and both fluent
 * methods return this so calls chain.
 */
package com.soldaro.saicgmac.signingverification.app.api2.retrofit.request;

import com.soldaro.saicgmac.signingverification.common.bean.ApplicationRecord;
import com.soldaro.saicgmac.signingverification.common.bean.Person;
import com.soldaro.saicgmac.signingverification.common.util.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class InfoParms {

    private long applicatID;

    private String taskNumber;
    //从业人员信息列表-JSON数组
    private List<Info> informations;

    /**
     * The list is created on first use, so when the record has no checked person, informations
     * stays null rather than empty.
     */
    public InfoParms addInfo(Person person) {
        if (null == informations) informations = new LinkedList<>();
        informations.add(new Info(person));
        return this;
    }

    public long getApplicatID() {
        return applicatID;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public InfoParms(ApplicationRecord record) {
        this.applicatID = record.getId();
        this.taskNumber = record.getTaskNumber();
        List<Person> persons = record.getPersons();
        // Entries keep the order of record.getPersons(); a null list there throws in the for-each
        // before anything is added.
        for (Person person : persons) {
            if (person.isChecked()) addInfo(person);//选中的人员
        }
    }

    public InfoParms taskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
        return this;
    }

    public static final class Info {

        //所属类型
        private int beLong = 1;

        //1V1标记
        private int face1V1Id;

        //证件类型
        private int idType;

        //姓名
        private String name;

        //证件号码
        private String idNo;

        //身份证件名称
        private String idName;

        //本人信息名称
        private String peopleName;

        //视频名称
        private String videoName;

        public Info() {}

        public Info(Person person) {
            // The group value replaces the default beLong of 1, which only remains on an Info made
            // with the no-arg constructor.
            this.beLong = person.getGroup().getValue();
            this.face1V1Id = person.getFace1V1Id();
            this.idType = person.getIdType();
            this.name = person.getName();
            this.idNo = StringUtils.encodeIdNo(person.getIdNo());
            // getName keeps the text after the last separator, so "/sdcard/a/id.jpg" becomes
            // "id.jpg". A null path throws from the File constructor.
            this.idName = new File(person.getIdImagePath()).getName();
            this.peopleName = new File(person.getPeopleImagePath()).getName();
            this.videoName = new File(person.getVideoPath()).getName();
        }

    }

}
