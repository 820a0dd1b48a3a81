package com.zalnolia.divorceddadvocate.utilities

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalnolia.divorceddadvocate.api.APIService
import com.onesignal.OneSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.await

private const val TAG = "ForegroundBackgroundListener"

class ForegroundBackgroundListener() : DefaultLifecycleObserver {
  /**
   * Cancelling this job cancels the member fetch launched in onStart.
   */
  val completableJob = Job()
  private val coroutineScope = CoroutineScope(Dispatchers.Default + completableJob)

  override fun onStart(owner: LifecycleOwner) {
    UtilMethods.printLogInfo(TAG, "Returning to foreground…")
    // A stored access token starting with "1000." wipes every preference before setup is fetched
    // again.
    if (UserPreferences.fetchAccessToken().take(5) == "1000.") {
      // Reset because there is a new platform upgrade
      UtilMethods.printLogInfo(TAG, "Platform Upgrade... Resetting")
      UserPreferences.resetAll()
      UtilMethods.fetchAppSetup()
    }
    else {
      if (!UserPreferences.loginStatus()) {
        UtilMethods.printLogInfo(TAG, "Not Logged In…")
        UtilMethods.fetchAppSetup()
      }
      else {
        val authkey = UserPreferences.getPreference("authkey")
        coroutineScope.launch {
          // Fetching the member account from the server
          var fetchMemberAccount = APIService.createCorService().fetchMember(
            AppType.APPSERVER.appId,
            authkey, mutableMapOf()
          )
          withContext(Dispatchers.Main) {
            // Interact with UI from the coroutine dispatched on Main thread
            try {
              // await runs inside this try, so request failures land in the catches below.
              var userAccount = fetchMemberAccount.await().memberAccount

              // Store basic user data to user preferences
              UserPreferences.setPreference("username_key", userAccount.memberEmail)
              UserPreferences.setPreference("namefield_key", userAccount.memberName)
              UserPreferences.replaceMemberTags(userAccount.memberTags)

              // Send tags to OneSignal
              OneSignal.sendTag("Name", userAccount.memberName)
              OneSignal.sendTag("Email", userAccount.memberEmail)

              // Send course names to OneSignal
              val courseTags = userAccount.getTagCodes
              val courseNames = userAccount.getCourseNames
              val tags = JSONObject()
              // Starts at 2 because Name and Email already use two of the 10 slots. Tag codes fill
              // the slots first, then course names. With 6 codes and 5 names, all 6 codes and the
              // first 2 names are sent.
              var tagCount = 2 // 10 tag limit (including name and email)
              try {
                for (courseTag in courseTags) {
                  // Blank entries are skipped and take no slot.
                  if (courseTag.trim().isEmpty()) continue
                  if (tagCount == 10) break
                  tags.put(courseTag, "Yes")
                  tagCount++
                }
                for (courseName in courseNames) {
                  if (courseName.trim().isEmpty()) continue
                  if (tagCount == 10) break
                  tags.put(courseName, "Yes")
                  tagCount++
                }
              }
              catch (e: JSONException) {
                e.printStackTrace()
              }
              OneSignal.sendTags(tags)

              UtilMethods.printLogInfo(TAG, "Success in Updating User Settings!!")
            }
            catch (error: HttpException) {
              UtilMethods.printStackTrace(error)
              // Only a rejected session (401, after a failed token refresh) or a missing member
              // (404) logs out; other statuses, such as a server error, keep the member logged in.
              if (error.code() == 401 || error.code() == 404) {
                UtilMethods.printLogInfo(TAG, "User doesn't exist... Logging out")
                UserPreferences.logout()
              }
            } catch (error: Throwable) {
              UtilMethods.printStackTrace(error)
            }
            // Runs after success and after every caught failure.
            UtilMethods.fetchAppSetup()
          }
        }
      }
    }
  }

  override fun onStop(owner: LifecycleOwner) {
    // App moves to the background. Called after onPause()
    UtilMethods.printLogInfo(TAG, "Moving to background…")
  }

}
