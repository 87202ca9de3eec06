package com.example

import android.app.Application
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.room.Room
import com.example.data.local.AppDatabase
import com.example.data.repository.AppLockRepository
import com.example.data.security.CryptoManager
import com.example.data.security.SecurityPreferences

open class AppLockApplication : Application(), CameraXConfig.Provider {
    lateinit var securityPreferences: SecurityPreferences
        private set
    lateinit var repository: AppLockRepository
        private set

    override fun onCreate() {
        super.onCreate()
        val cryptoManager = CryptoManager()
        securityPreferences = SecurityPreferences(this, cryptoManager)
        val database = Room.databaseBuilder(this, AppDatabase::class.java, "applock.db").build()
        repository = AppLockRepository(this, database.appLockDao(), cryptoManager, securityPreferences)
    }

    /** CameraX's Camera2 back end, for the intruder snapshot. */
    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()
}
