/*
 * Wraps each portal endpoint in a method that builds an HttpRequest, hands it to RequestDispatcher
 * and turns the reply into calls on one of the ApiCallbacks interfaces. Every reply handler calls
 * onFinish first, then parses the JSON body and branches on its retCode. An HTTP status other than
 * 200, an unknown code or a parse exception is reported through onError. Static helpers read the
 * shared retCode and message fields and parse users, password policies and enclosure lists, while
 * resolveFile maps an upload to a file in the StoragePaths directories. The class keeps no state
 * besides its single instance.
 */
package com.soldaro.saicgmac.signingverification.app.api;

import android.util.Log;

import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.applicant.PasswordPolicy;
import com.soldaro.saicgmac.signingverification.common.applicant.UploadInfo;
import com.soldaro.saicgmac.signingverification.common.applicant.UploadType;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.common.http.HttpRequest;
import com.soldaro.saicgmac.signingverification.common.http.HttpResponse;
import com.soldaro.saicgmac.signingverification.common.http.RequestDispatcher;
import com.soldaro.saicgmac.signingverification.common.http.callback.StringLoadCallback;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.common.util.DateUtils;
import com.soldaro.saicgmac.signingverification.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiImpl implements ApiCallbacks, StoragePaths {
  /**
   * Created lazily by getInstance; it is the only field, so calls share no other state.
   */
  private static ApiImpl instance;

  private ApiImpl() {
  }

  /**
   * The outer null test skips locking once the instance exists. The inner test under the class
   * lock stops two threads that both saw null from each creating one.
   */
  public static ApiImpl getInstance() {
    if (instance == null) {
      synchronized (ApiImpl.class) {
        if (instance == null) {
          instance = new ApiImpl();
        }
      }
    }
    return instance;
  }

  /**
   * The system property "portal.url" (e.g. http://127.0.0.1:8080) stands in for both portal hosts,
   * so that a run can point the app at a server on this machine; unset, the hosts named are used.
   */
  private static String host(String defaultHost) {
    return System.getProperty("portal.url", defaultHost);
  }

  /**
   * Looks the file up by its bare name in the directory for its upload type. Any type other than
   * photo, video or capture falls back to photoDir, as photos do.
   */
  private static File resolveFile(UploadInfo uploadInfo) {
    File file;
    switch (uploadInfo.getType()) {
      case TYPE_PHOTO:
        file = new File(photoDir, uploadInfo.getName());
        break;
      case TYPE_VIDEO:
        file = new File(videoDir, uploadInfo.getName());
        break;
      case TYPE_CAPTURE:
        file = new File(captureDir, uploadInfo.getName());
        break;
      default:
        file = new File(photoDir, uploadInfo.getName());
        break;
    }
    return file;
  }

  /**
   * Reads every entry of the "data" array into an UploadInfo tagged with the given form id,
   * decoding role and type from their server codes, with the fourth argument left null. A missing
   * key throws JSONException, which the reply handler reports as a parse error.
   */
  private static List<UploadInfo> parseEnclosures(String formId, JSONObject res) throws JSONException {
    List<UploadInfo> uploadInfos = new ArrayList<>();
    JSONArray array = res.getJSONArray("data");
    for (int i = 0; i < array.length(); i++) {
      JSONObject enclosure = array.getJSONObject(i);
      MemberRole role = MemberRole.fromCode(enclosure.getString("file_role"));
      String fileName = enclosure.getString("fileName");
      UploadType type = UploadType.fromCode(enclosure.getString("upload_file_index"));
      uploadInfos.add(new UploadInfo(formId, role, fileName, null, type));
    }
    return uploadInfos;
  }

  private static int getRetCode(JSONObject res) throws JSONException {
    return res.getInt("retCode");
  }

  private static String getMessage(JSONObject res) throws JSONException {
    return res.getString("message");
  }

  private static User parseUser(JSONObject res) throws JSONException {
    JSONObject data = res.getJSONObject("data");
    int id = data.getInt("id");
    String username = data.getString("username");
    String fullname = data.getString("fullname");
    String distributorName = data.getString("distributorName");
    int userType = data.getInt("userType");
    int userState = data.getInt("userState");
    String sLoginTimes = data.getString("loginTimes");
    // A blank count becomes -1 rather than 0. A non-numeric string throws NumberFormatException,
    // which the reply handler catches as a parse error.
    int loginTimes = CheckUtil.isBlank(sLoginTimes) ? -1 : Integer.parseInt(sLoginTimes);
    String sInitialLogin = data.getString("initialLogin");
    int intInitialLogin = CheckUtil.isBlank(sInitialLogin) ? -1 : Integer.parseInt(sInitialLogin);
    // Only the value 1 means an initial login; a blank value gives -1 and so false, as does any
    // other number.
    boolean initialLogin = intInitialLogin == 1;
    String sPwdUpdateTime = data.getString("pwdUpdateTime");
    Date pwdUpdateTime = null;
    if (!CheckUtil.isBlank(sPwdUpdateTime)) {
      // The string is taken as milliseconds since the epoch; a blank string leaves the date null.
      pwdUpdateTime = new Date(Long.parseLong(sPwdUpdateTime));
    }
    return new User(id, username, fullname, distributorName, userType, userState, loginTimes, initialLogin, pwdUpdateTime);
  }

  private static PasswordPolicy parsePwdRules(JSONObject res) throws JSONException {
    // Unlike parseUser and parseEnclosures, these fields are read from the top level of the reply,
    // not from under "data".
    JSONArray containArray = res.getJSONArray("containArray");
    int pwdType = res.getInt("pwdType");
    int pwdLength = res.getInt("pwdLength");
    int repeatNumber = res.getInt("repeatNumber");
    int updateTime = res.getInt("updateTime");
    long oldPwdUpdateTime = res.getLong("oldUpdateTime");
    Date oldUpdateTime = null;
    // A stored time of 0 stands for no previous change and leaves the date null.
    if (0 != oldPwdUpdateTime) {
      oldUpdateTime = new Date(oldPwdUpdateTime);
    }
    List<String> roles = new ArrayList<>();
    for (int i = 0; i < containArray.length(); i++) {
      roles.add(containArray.getString(i));
    }
    return new PasswordPolicy(8, pwdLength, pwdType, repeatNumber, updateTime, oldUpdateTime, roles);
  }

  /**
   * repeatNumber, updateTime and oldPwdUpdateTime are not sent; they only fill the error messages
   * for retCode -4 and -5. The server receives just the two hashes. Any positive retCode counts as
   * success, which hands the caller back the same new hash it sent.
   */
  public void changePassword(int repeatNumber, int updateTime, Date oldPwdUpdateTime, String authorization,
                             String oldPasswordHash, String newPasswordHash, ModifyPasswordCallback callback) {
    try {
      JSONObject params = new JSONObject();
      params.put("pwd", oldPasswordHash).put("newpwd", newPasswordHash);
      HttpRequest request = new HttpRequest();
      request.url(host("https://www.portal.example") + "/phone/api/ModifyPassword")
          .method("POST")
          .header("Authorization", authorization)
          .jsonBody(params)
          .callback(new StringLoadCallback() {
            @Override
            public void onSuccess(HttpResponse<String> resp) {
              Log.d("ApiImpl", "modify_password: " + resp.body());
              // onFinish comes before parsing, so it runs once for every reply whatever the
              // outcome.
              callback.onFinish();
              try {
                if (resp.code() == 200) {
                  JSONObject result = new JSONObject(resp.body());
                  int retCode = getRetCode(result);
                  if (retCode > 0) {
                    callback.onSuccess(newPasswordHash);
                  } else if (retCode == -1) {
                    callback.onError("原密码不正确！", null);
                  } else if (retCode == -2) {
                    callback.onError("用户不存在！", null);
                  } else if (retCode == -3) {
                    callback.onError("服务器错误，请联系管理员！", null);
                  } else if (retCode == -4) {
                    callback.onError("当前设置的密码不能与最近 " + repeatNumber + " 次使用过的密码相同！", null);
                  } else if (retCode == -5) {
                    StringBuilder msg = new StringBuilder("密码修改间隔为 " + updateTime + " 天");
                    String offset = null;
                    if (oldPwdUpdateTime != null) {
                      // The interval is in days, and 24L makes the product long: updateTime 30
                      // gives 30 × 86,400,000 = 2,592,000,000 ms, above the int maximum. The
                      // result is in milliseconds, e.g. a change 10 days ago with a 30-day
                      // interval leaves 20 days' worth.
                      long remainDays = oldPwdUpdateTime.getTime() + updateTime * 24L * 60 * 60 * 1000 - System.currentTimeMillis();
                      if (remainDays > 0) {
                        offset = DateUtils.formatDuration(remainDays);
                      }
                    }
                    // When no previous time is known or the interval has already passed, the
                    // message ends without a remaining duration.
                    if (offset != null) {
                      msg.append("，").append(offset).append(" 后才能进行密码修改！");
                    } else {
                      msg.append("！");
                    }
                    callback.onError(msg.toString(), null);
                  } else {
                    callback.onError("密码修改失败，错误未知", null);
                  }
                } else {
                  callback.onError("请求失败", null);
                }
              } catch (Exception e) {
                callback.onError("解析结果出错", e);
              }
            }

            @Override
            public void onFailure(Exception error) {
              callback.onFinish();
              callback.onError("网路异常", error);
            }
          });
      RequestDispatcher.execute(request);
    } catch (Exception e) {
      callback.onFinish();
      callback.onError("接口异常，请重试", e);
    }
  }

  public void submitForm(String authorization, int ownerId, Applicant applicant, FormSubmitCallback callback) {
    try {
      JSONArray enclosureForms = new JSONArray();
      // Only members marked as filling contribute file names, each being the bare name of its
      // local path. "belog" is the 1-based position in the full member list, so skipped members
      // leave gaps, e.g. members 0 and 2 filling give "1" and "3".
      for (int i = 0; i < applicant.getMembers().size(); i++) {
        Member member = applicant.getMembers().get(i);
        if (member.isFilling()) {
          JSONObject map = new JSONObject();
          map.put("id_name", new File(member.getPhotoPath()).getName());
          map.put("people_name", new File(member.getCapturePath()).getName());
          map.put("video_name", new File(member.getVideoPath()).getName());
          JSONObject enclosure = new JSONObject();
          enclosure.put("belog", Integer.toString(i + 1));
          enclosure.put("map", map);
          enclosureForms.put(enclosure);
        }
      }
      JSONObject identityinformation = new JSONObject();
      // Member 0 is the owner and is always sent, whether or not it is filling. An empty member
      // list throws here and ends in the outer catch.
      Member owner = applicant.getMembers().get(0);
      // ID numbers are stored AES-encrypted (CryptoUtil.encryptString) and are sent as stored,
      // while names and ID types are sent as they are.
      identityinformation.put("id_no", owner.getCardNumber());
      identityinformation.put("id_type", owner.getCardType());
      identityinformation.put("name", owner.getCardName());
      JSONArray identityinformations = new JSONArray();
      // Starts at 1 to leave out the owner, adding only the other members that are filling.
      for (int i = 1; i < applicant.getMembers().size(); i++) {
        Member slave = applicant.getMembers().get(i);
        if (slave.isFilling()) {
          JSONObject slaveInfo = new JSONObject();
          slaveInfo.put("id_no", slave.getCardNumber());
          slaveInfo.put("id_type", slave.getCardType());
          slaveInfo.put("name", slave.getCardName());
          identityinformations.put(slaveInfo);
        }
      }
      HttpRequest request = new HttpRequest();
      request.url(host("https://www.portal.example") + "/phone/api/form")
          .method("POST")
          .header("Authorization", authorization)
          .param("Uaer_id", ownerId)
          .param("enclosureForms", enclosureForms)
          .param("identityinformation", identityinformation)
          .param("identityinformations", identityinformations.length() > 0 ? identityinformations : null)
          .param("task_number", applicant.getNumber())
          .callback(new StringLoadCallback() {
            @Override
            public void onSuccess(HttpResponse<String> resp) {
              callback.onFinish();
              try {
                if (resp.code() == 200) {
                  JSONObject result = new JSONObject(resp.body());
                  int retCode = getRetCode(result);
                  // On success "data" holds the form id returned by the server. On failure the
                  // server message is only logged, and the user sees the applicant's current task
                  // number.
                  if (retCode == 1) {
                    String formId = result.getString("data");
                    callback.onSuccess(applicant, formId);
                  } else {
                    String msg = getMessage(result);
                    Logger.logInfo(msg);
                    callback.onError("上传失败 申请编号：" + applicant.getNumber(), null);
                  }
                } else {
                  callback.onError("请求失败", null);
                }
              } catch (Exception e) {
                callback.onError("解析结果出错", e);
              }
            }

            @Override
            public void onFailure(Exception error) {
              callback.onFinish();
              callback.onError("网路异常", error);
            }
          });
      RequestDispatcher.execute(request);
    } catch (Exception e) {
      callback.onFinish();
      callback.onError("接口异常，请重试", e);
    }
  }

  /**
   * Here retCode 0 means success, unlike login, form submission and form status, which use 1.
   */
  public void getPwdRules(String authorization, PwdRuleCallback callback) {
    HttpRequest request = new HttpRequest();
    request.url(host("https://www.portal.example") + "/phone/api/system")
        .method("GET")
        .header("Authorization", authorization)
        .callback(new StringLoadCallback() {
          @Override
          public void onSuccess(HttpResponse<String> resp) {
            Log.d("ApiImpl", "get_pwd_roles: " + resp.body());
            callback.onFinish();
            try {
              if (resp.code() == 200) {
                JSONObject result = new JSONObject(resp.body());
                int retCode = getRetCode(result);
                if (retCode == 0) {
                  // Parse password rules
                  PasswordPolicy passwordPolicy = parsePwdRules(result);
                  if (passwordPolicy != null) {
                    callback.onSuccess(passwordPolicy);
                  } else {
                    callback.onError("解析结果失败", null);
                  }
                } else {
                  callback.onError("密码修改失败", null);
                }
              } else {
                callback.onError("请求失败", null);
              }
            } catch (Exception e) {
              callback.onError("解析结果出错", e);
            }
          }

          @Override
          public void onFailure(Exception error) {
            callback.onFinish();
            callback.onError("网路异常", error);
          }
        });
    RequestDispatcher.execute(request);
  }


  /**
   * The form is named by the applicant's tag id in the query string. The same applicant object is
   * passed back to the callback so the caller can match the reply to it.
   */
  public void getFormStatus(String authorization, final Applicant applicant, FormStatusCallback callback) {
    HttpRequest request = new HttpRequest();
    request.url(host("https://www.portal.example") + "/phone/api/getFormStatus?id=" + applicant.getTagId())
        .method("POST")
        .header("Authorization", authorization)
        .callback(new StringLoadCallback() {
          @Override
          public void onSuccess(HttpResponse<String> resp) {
            callback.onFinish();
            try {
              if (resp.code() == 200) {
                JSONObject result = new JSONObject(resp.body());
                int retCode = getRetCode(result);
                if (retCode == 1) {
                  // Each parsed enclosure is tagged with the applicant's tag id, the same id sent
                  // in the query.
                  List<UploadInfo> enclosures = parseEnclosures(applicant.getTagId(), result);
                  callback.onSuccess(applicant, enclosures);
                } else if (retCode == -1) {
                  // retCode -1 still counts as success, but with a null list instead of parsed
                  // enclosures.
                  callback.onSuccess(applicant, null);
                } else {
                  callback.onError("获取上传状态失败", null);
                }
              } else {
                callback.onError("请求失败", null);
              }
            } catch (Exception e) {
              callback.onError("解析结果出错", e);
            }
          }

          @Override
          public void onFailure(Exception error) {
            callback.onFinish();
            callback.onError("网路异常", error);
          }
        });
    RequestDispatcher.execute(request);
  }

  /**
   * Form id, role code and type code travel as request headers, and resolveFile picks the file
   * from local storage. The request goes to a different host from the other calls.
   */
  public void uploadEnclosure(String authorization, UploadInfo info, UploadCallback callback) {
    HttpRequest request = new HttpRequest();
    request.url(host("https://file-server.portal.example") + "/phone/api/uploadEnclosure")
        .method("POST")
        .header("Authorization", authorization)
        .header("form_id", info.getTagId())
        .header("file_role", info.getRole().getCode())
        .header("upload_file_index", info.getType().getCode())
        .file("file", resolveFile(info))
        .callback(new StringLoadCallback() {
          @Override
          public void onSuccess(HttpResponse<String> resp) {
            callback.onFinish();
            try {
              if (resp.code() == 200) {
                JSONObject result = new JSONObject(resp.body());
                int retCode = getRetCode(result);
                // retCode 0 and 1 both arrive through onResult, as false and true; only other
                // codes are reported as errors.
                if (retCode == 0) {
                  callback.onResult(false);
                } else if (retCode == 1) {
                  callback.onResult(true);
                } else {
                  callback.onError("文件上传失败", null);
                }
              } else {
                callback.onError("请求失败", null);
              }
            } catch (Exception e) {
              callback.onError("解析结果出错", e);
            }
          }

          @Override
          public void onFailure(Exception error) {
            callback.onFinish();
            callback.onError("网路异常", error);
          }
        });
    RequestDispatcher.execute(request);
  }

  /**
   * Username and password go as request parameters and no Authorization header is set. On retCode
   * 1 the returned authorization string is handed to onSuccess together with the parsed user.
   */
  public void login(String username, String password, LoginCallback callback) {
    HttpRequest request = new HttpRequest();
    request.url(host("https://www.portal.example") + "/phone/login")
        .method("POST")
        .param("username", username)
        .param("password", password)
        .callback(new StringLoadCallback() {
          @Override
          public void onSuccess(HttpResponse<String> resp) {
            // The response body carries the authorization token, so only the status is logged
            Log.d("ApiImpl", "login: " + resp.code());
            callback.onFinish();
            try {
              if (resp.code() == 200) {
                JSONObject result = new JSONObject(resp.body());
                int retCode = getRetCode(result);
                if (retCode == 1) {
                  String authorization = result.getString("authorization");
                  // parseUser reads the "data" object of this same reply.
                  User user = parseUser(result);
                  callback.onSuccess(authorization, user);
                } else if (retCode == -1) {
                  callback.onError("账号不存在", null);
                } else if (retCode == -2) {
                  // retCode -2 is not reported as an error: the count read from "frequency" goes
                  // to onRetry instead of onError.
                  int frequency = result.getInt("frequency");
                  callback.onRetry(frequency);
                } else if (retCode == -3) {
                  callback.onError("您的账号已被禁用", null);
                } else if (retCode == -4) {
                  callback.onError("您的账号已被禁用，请联系管理员启用账号！", null);
                } else {
                  callback.onError("登陆失败", null);
                }
              } else {
                callback.onError("请求失败", null);
              }
            } catch (Exception e) {
              callback.onError("解析结果出错", e);
            }
          }

          @Override
          public void onFailure(Exception error) {
            callback.onFinish();
            callback.onError("网路异常", error);
          }
        });
    RequestDispatcher.execute(request);
  }
}
