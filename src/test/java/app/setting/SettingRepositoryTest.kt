package app.setting

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.nio.file.Files

/** The app settings sync (/getSetting2) that the start and the update check run. */
@RunWith(RobolectricTestRunner::class)
class SettingRepositoryTest {
    private val file = StubServer.get().dataDir.resolve("setting.json")

    @Test
    fun theSyncStoresTheBackendsSettingsAndWaitsAnHourForTheNext() {
        Files.write(file, """{"lateVer": 240, "text": "mail@example.com"}""".toByteArray())
        runBlocking { SettingRepository.updateSetting(false) }
        assertEquals(240, SettingRepository.getSavedLateVer())
        assertEquals("mail@example.com", SettingRepository.getSavedText())

        // within the hour only a forced sync (the update check) asks again
        Files.write(file, """{"lateVer": 241, "text": "new@example.com"}""".toByteArray())
        runBlocking { SettingRepository.updateSetting(false) }
        assertEquals(240, SettingRepository.getSavedLateVer())
        runBlocking { SettingRepository.updateSetting(true) }
        assertEquals(241, SettingRepository.getSavedLateVer())
    }

    @Test
    fun aFailedSyncKeepsTheStoredSettings() {
        Files.write(file, """{"lateVer": 240, "text": "mail@example.com"}""".toByteArray())
        runBlocking { SettingRepository.updateSetting(true) }
        Files.delete(file) // the backend answers 404
        runBlocking { SettingRepository.updateSetting(true) }
        assertEquals(240, SettingRepository.getSavedLateVer())
        assertEquals("mail@example.com", SettingRepository.getSavedText())
    }
}
