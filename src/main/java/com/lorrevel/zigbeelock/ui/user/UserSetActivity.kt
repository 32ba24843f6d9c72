/*
 * Lets a person edit one user's avatar and name or delete that user, sending each change to the
 * presenter and redrawing from the user it hands back. initVariable reads the "user" and
 * "userList" extras, and refresh walks the user's attribute list to fill the avatar image and name
 * text, caching the avatar value in userHead. The avatar, name and delete rows open dialogs that
 * call updateUser or deleteUser. updateSuccess swaps in the returned user and refreshes, while
 * deleteSuccess opens the user manager screen and closes this one. The toolbar back icon and the
 * hardware back key both return the current user as an OK result.
 */
package com.lorrevel.zigbeelock.ui.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lorrevel.zigbeelock.R
import com.lorrevel.zigbeelock.base.BaseMvpActivity
import com.lorrevel.zigbeelock.bean.InventedUser
import com.lorrevel.zigbeelock.contract.IContract
import com.lorrevel.zigbeelock.contract.UserSetContract
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener
import com.lorrevel.zigbeelock.dialogs.HeadDialog
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog
import com.lorrevel.zigbeelock.utils.MyTextWatcher

/**
 * 用户设置（编辑姓名，头像，删除用户）
 */
class UserSetActivity : BaseMvpActivity<UserSetContract.Presenter>(), UserSetContract.UserSetView {

    /**
     * Replaces the held user with the presenter's copy, so the next refresh, the result intent and
     * the duplicate-name check all see the new attribute values.
     */
    override fun updateSuccess(user: InventedUser) {
        this.user = user
        refresh()
    }

    companion object {
        private const val REQUEST_CODE_NAME = 4 * 204
        private const val TAG = "UserSetActivity"
    }

    /**
     * Nullable, but every handler below unwraps it with !!, so it must already be set from the
     * "user" extra before any click or presenter callback arrives.
     */
    internal var user: InventedUser? = null
    /**
     * Other users, read only by the name dialog to reject a name that another user already has.
     */
    var userList: List<InventedUser>? = null
    /**
     * Avatar attribute value, used as a drawable resource name; refresh and initVariable both set
     * it, and the avatar dialog starts from it.
     */
    internal var userHead = ""

    override fun initPresenter(): IContract.IPresenter {
        return UserSetContract.Presenter()
    }

    override fun initVariable() {
        title = "用户设置"
        user = intent.getParcelableExtra("user")
        userList = intent.getParcelableArrayListExtra("userList")
        refresh()
        assert(user != null)
        // Scans every attribute, so if several have the key "avatar", the last one wins.
        for (i in user!!.attrList.indices) {
            if (user!!.attrList[i].attrKey == "avatar") {
                userHead = user!!.attrList[i].attrValue
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Resolves a drawable by name at runtime; getIdentifier returns 0 when no drawable has that
     * name.
     */
    private fun getDrawableRes(context: Context, name: String): Int {
        val resources = context.resources
        val appPkg = context.packageName
        val resId = resources.getIdentifier(name, "drawable", appPkg)
        return resId
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        //用户图像
        findViewById<ConstraintLayout>(R.id.cl_head).setOnClickListener {
            val dialog = HeadDialog(this@UserSetActivity)
            dialog.avatar = userHead
            dialog.setItemOnClickListener(object : ItemOnClickListener {
                override fun onClick(v: View, bean: Any, position: Int) {
                    dialog.dismiss()
                    // The dialog's avatar field holds the pick, which is sent as the new value of
                    // the "avatar" attribute.
                    mPresenter.updateUser(user!!, dialog.avatar, "avatar")
                }
            })
            dialog.show()
        }
        //用户姓名
        findViewById<ConstraintLayout>(R.id.cl_name).setOnClickListener {
            showSetNameDialog()
        }
        //删除用户
        findViewById<ConstraintLayout>(R.id.cl_delete).setOnClickListener {
            showDeleteUserDialog()
        }
        //左上角返回键
        findViewById<ImageView>(R.id.iv_action_left).setOnClickListener {
            // Sends the same result as onKeyDown, so the caller gets the possibly edited user
            // whichever back path is used.
            val intent = Intent()
            intent.putExtra("user", user)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun refresh() {
        // Runs the view updates on the main thread, whichever thread calls refresh.
        runOnUiThread {
            for (i in user!!.attrList.indices) {
                when (user!!.attrList[i].attrKey) {
                    "avatar" ->//更新头像
                    {
                        userHead = user!!.attrList[i].attrValue
                        findViewById<ImageView>(R.id.iv_head).setImageResource(getDrawableRes(this, userHead))
                    }
                    "name" ->//更新姓名
                    {
                        findViewById<TextView>(R.id.tv_name).text = user!!.attrList[i].attrValue
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun deleteSuccess() {
        // Finishes without calling setResult, so the calling screen receives no user back after a
        // delete.
        startActivity(Intent(this, UserManagerActivity::class.java))
        finish()
    }

    /**
     * 显示删除用户对话框
     */
    private fun showDeleteUserDialog() {
        val defaultDialog = IosDefaultDialog(this, 0)
        defaultDialog.setCancerListener(View.OnClickListener { defaultDialog.dismiss() })
        defaultDialog.setTitle(resources.getString(R.string.delete_user_tips))
        defaultDialog.setConfirmListener(View.OnClickListener {
            mPresenter.deleteUser(user!!)
            defaultDialog.dismiss()
        })
        defaultDialog.show()
        // Relabels the confirm button and hides the prompt text only after show().
        defaultDialog.btConfirm.text = "删除"
        defaultDialog.tvPrompt.visibility = View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key by returning true, which skips the default handling; the result
        // carries the current user.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("user", user)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    fun showSetNameDialog() {
        val dialog = IosDefaultDialog(this, 2)
        dialog.setCancerListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.setTitle(resources.getString(R.string.user_set_dialog_title))
        dialog.setConfirmListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Refuses empty input; text made only of spaces still passes this check.
                if (dialog.content == "") {
                    Toast.makeText(this@UserSetActivity, "名称不能为空", Toast.LENGTH_LONG).show()
                    return
                }
                // Runs the duplicate check. If any listed user's "name" equals the input and the
                // edited user already has that name, the dialog just closes; otherwise a toast
                // asks for another name. For example, keeping "A" as "A" closes silently, while
                // renaming "A" to "B" when another user is "B" shows the toast. updateUser is
                // reached only when no listed user has the name.
                for (u in userList!!) {
                    for (i in u.attrList.indices) {
                        if (u.attrList[i].attrKey.equals("name") && u.attrList[i].attrValue == dialog.content) {
                            for (attr in user!!.attrList) {
                                if (attr.attrKey == "name" && attr.attrValue == dialog.content) {
                                    dialog.dismiss()
                                    return
                                }
                            }
                            Toast.makeText(this@UserSetActivity, "用户名已存在，请重新命名", Toast.LENGTH_LONG).show()
                            return
                        }
                    }
                }
                mPresenter.updateUser(user!!, dialog.content, "name")
                dialog.dismiss()
            }

        })
        dialog.show()
        // Prefills the field with the shown name and puts the cursor at its end.
        dialog.editText.setText(findViewById<TextView>(R.id.tv_name).text)
        dialog.editText.setSelection(findViewById<TextView>(R.id.tv_name).text.length)
        dialog.editText.addTextChangedListener(MyTextWatcher(dialog.editText, 10))
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_set
    }
}
