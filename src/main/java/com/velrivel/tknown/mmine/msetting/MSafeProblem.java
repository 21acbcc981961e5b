/*
 * Lets the user view, choose and save three security questions with answers. InitViews loads the
 * user's saved questions and answers by mobile number, fills the three question buttons and answer
 * fields, and keeps each record's id. InitListener separately fetches the pool of selectable
 * questions into mdata. Tapping a question button opens a list of pool entries not already shown
 * on any button, and picking one replaces that button's text. The title's save action needs all
 * three answers, then posts to the create endpoint, or to the edit endpoint when saved ids were
 * loaded.
 */
package com.velrivel.tknown.mmine.msetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MListTextView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSafeProblem extends TYBaseActivity implements View.OnClickListener {
    /**
     * The three question buttons hold the chosen question text, which filterData and save read
     * back through getCentertext.
     */
    @InitView(id = R.id.b_safeproblem_1)
    private MStripesButton problem1;
    @InitView(id = R.id.b_safeproblem_2)
    private MStripesButton problem2;
    @InitView(id = R.id.b_safeproblem_3)
    private MStripesButton problem3;
    /**
     * Answer fields are paired by position with the question buttons, and save rejects the first
     * empty one.
     */
    @InitView(id = R.id.e_safeproblem_1)
    private MEditText answer1;
    @InitView(id = R.id.e_safeproblem_2)
    private MEditText answer2;
    @InitView(id = R.id.e_safeproblem_3)
    private MEditText answer3;

    /**
     * Server ids of the loaded questions, in button order. It stays null until loadData gets a
     * successful response, and that null is what sends save to the create endpoint instead of the
     * edit one.
     */
    private int[] ids;


    /**
     * Pool of selectable questions as numbered strings. It is null until the pool request succeeds
     * with a data array, and while it is null a tap on a question button does nothing.
     */
    private List<String> mdata;
    private HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The right-hand title button labelled 保存 triggers save.
        setMyTitle(new BaseTitle(this, "安全问题", "保存") {
            @Override
            protected void clickOnRight() {
                save();
            }
        });
        setContentView(R.layout.a_settingsafetyproblem);
        // Runs after setContentView, so the annotated view fields can be looked up in the layout
        // just set.
        FindViewByID(this);
        http = new HttpController(this);
        // loadData sends through http, so http must be created on the line before.
        loadData();
    }

    /**
     * 加载问题和答案;
     */
    private void loadData() {
        Map<String, String> param = new HashMap<String, String>();
        // Saved questions are fetched by the logged-in user's mobile number.
        param.put("mobile", String.valueOf(MLoginManager.Oauth.getMUser().getMobile()));
        http.Send(new BaseComBusiness("正在加载密保问题,请稍后..."), "v1.0/users/getSecurityQue", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // Only a successful response fills the form. Failre is empty, so on a failed load
                // the fields stay blank and ids stays null.
                if (responese.optBoolean("success")) {
                    JSONArray datas = responese.optJSONArray("data");
                    ids = new int[datas.length()];
                    // Array entries 0, 1 and 2 map in order to buttons and answer fields 1, 2 and
                    // 3.
                    JSONObject data1 = datas.optJSONObject(0);
                    JSONObject data2 = datas.optJSONObject(1);
                    JSONObject data3 = datas.optJSONObject(2);
                    problem1.setCentertext(data1.optString("question"));
                    problem2.setCentertext(data2.optString("question"));
                    problem3.setCentertext(data3.optString("question"));
                    answer1.setText(data1.optString("answer"));
                    answer2.setText(data2.optString("answer"));
                    answer3.setText(data3.optString("answer"));
                    // The ids are kept in the same order and sent back by save as id1 to id3.
                    ids[0] = data1.optInt("id");
                    ids[1] = data2.optInt("id");
                    ids[2] = data3.optInt("id");
                }
            }

            @Override
            public void Failre(JSONObject error) {
            }
        });
    }

    @Override
    protected void InitListener() {
        problem1.setOnClickListener(this);
        problem2.setOnClickListener(this);
        problem3.setOnClickListener(this);
        // Fetches the full list of questions the user can pick from. A failed or unsuccessful
        // response shows a toast and leaves mdata unchanged.
        http.Send(new NoComBusiness(), "v1.0/users/safe", 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    JSONArray array = responese.optJSONArray("data");
                    if (array != null) {
                        mdata = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry is prefixed with its 1-based position. For example, the
                            // element at i = 0 with safeProblem "A" becomes "1.A".
                            mdata.add((i + 1) + "." + array.optJSONObject(i).optString("safeProblem"));
                        }
                    }
                } else {
                    Toast.makeText(MSafeProblem.this, "加载密保问题失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MSafeProblem.this, "加载密保问题失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.b_safeproblem_1:
                createDialog(problem1);
                break;
            case R.id.b_safeproblem_2:
                createDialog(problem2);
                break;
            case R.id.b_safeproblem_3:
                createDialog(problem3);
                break;
            default:

                break;
        }
    }

    //创建弹出选择列表
    private void createDialog(final MStripesButton mview) {
        // With no pool loaded yet, no dialog is shown.
        if (mdata != null) {
            final MDialog mDialog = new MDialog(MSafeProblem.this);
            // The filtered list is built each time the dialog opens, so it reflects what the three
            // buttons show at that moment.
            final List<String> list = filterData();
            final MListTextView lview = new MListTextView(MSafeProblem.this, "安全问题", list, new MDialogViewAction() {
                @Override
                public void onCommitCallback(Object o) {
                    // The selected item arrives as an MSectionEntry, and its name becomes the
                    // button text.
                    MSectionEntry section = (MSectionEntry) o;
                    mview.setCentertext(section.getName());
                    mDialog.dismiss();
                }

                @Override
                public void onCancelCallback(Object o) {
                    mDialog.dismiss();
                }
            });
            mDialog.setContentView(lview.get());
            mDialog.setLayout(MSafeProblem.this, 0.8f, 0.6f);
            mDialog.show();
        }
    }

    //过滤问题;
    private List<String> filterData() {
        // Works on a copy, so removing chosen questions never shrinks mdata itself.
        List<String> list = new ArrayList<String>();
        list.addAll(mdata);
        if (!TextUtils.isEmpty(problem1.getCentertext())) {
            // remove drops the first pool string equal to the button text. A question is excluded
            // only if its text matches a pool entry exactly, including the number prefix.
            list.remove(problem1.getCentertext());
        }
        if (!TextUtils.isEmpty(problem2.getCentertext())) {
            list.remove(problem2.getCentertext());
        }
        if (!TextUtils.isEmpty(problem3.getCentertext())) {
            list.remove(problem3.getCentertext());
        }
        return list;
    }

    private void save() {
        // Answers are checked in order, and the method returns at the first empty one with a
        // message naming that question.
        if (TextUtils.isEmpty(answer1.getText())) {
            Toast.makeText(MSafeProblem.this, "请完善问题一", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(answer2.getText())) {
            Toast.makeText(MSafeProblem.this, "请完善问题二", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(answer3.getText())) {
            Toast.makeText(MSafeProblem.this, "请完善问题三", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        // user_id is sent as an empty string when no user is logged in.
        param.put("user_id", MLoginManager.Oauth.getMUser() != null ? String.valueOf(MLoginManager.Oauth.getMUser().getUserId()) : "");
        // Appending "" turns each CharSequence into a String for the parameter map.
        param.put("question1", problem1.getCentertext() + "");
        param.put("question2", problem2.getCentertext() + "");
        param.put("question3", problem3.getCentertext() + "");
        param.put("answer1", answer1.getText() + "");
        param.put("answer2", answer2.getText() + "");
        param.put("answer3", answer3.getText() + "");
        // When saved records were loaded, their ids are sent so the server can edit those records.
        if (ids != null) {
            param.put("id1", String.valueOf(ids[0]));
            param.put("id2", String.valueOf(ids[1]));
            param.put("id3", String.valueOf(ids[2]));
        }
        String url = ids == null ? "v1.0/users/setSecurityQue" : "v1.0/users/editSecurityQue";
        http.Send(new BaseComBusiness("正在保存密保问题,请稍后..."), url, 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // On success the screen closes. Otherwise it stays open with the entered data so
                // the user can save again.
                if (responese.optBoolean("success")) {
                    Toast.makeText(MSafeProblem.this, "密保问题保存成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(MSafeProblem.this, "密保问题保存失败,请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MSafeProblem.this, "密保问题保存失败,请重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
